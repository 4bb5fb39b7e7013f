/*
 * Pairs a survey with an integer order and a key, and sorts them by order ascending. Only order is
 * compared, so items with the same order are equal for sorting whatever their key.
 */
package com.draterio.mworkorder.survey;

public final class SurveyOrderedItem implements Comparable {
    final Survey survey;
    public final int order;
    public final String key;

    public SurveyOrderedItem(Survey _survey, int _order, String _key) {
        survey = _survey;
        order = _order;
        key = _key;
    }

    @Override
    public final int compareTo(Object another) {
        SurveyOrderedItem other = (SurveyOrderedItem)another;
        // Explicit comparisons avoid the overflow that subtracting the orders could cause, for
        // example 1 vs 3 gives -1. An argument of any other type fails the cast.
        if ( order > other.order ) {
            return 1;
        } else if ( order < other.order ) {
            return -1;
        }
        return 0;
    }
}

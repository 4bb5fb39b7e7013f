/*
 * Declares four constants with no fields or methods; their ordinals run from 0 to 3 in declaration
 * order.
 */
package com.draterio.mworkorder.survey;

public enum SurveyStep {
    INTRO,
    QUESTION,
    QUESTION_TERM,
    FINAL
}

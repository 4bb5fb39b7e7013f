/*
 * Base for a survey page that keeps the question list and the answers by question id.
 * currentQuestion walks the list in order and hands out the first question not yet handed out.
 * initialize must run before any answer method, since it creates both collections and then calls
 * initViews and onSetupComplete.
 */
package com.draterio.mworkorder.survey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class SurveyPageBase implements AnswerStore {
    protected ArrayList questions;

    /**
     * Ids of questions already returned by currentQuestion, not only those with a stored answer.
     */
    protected HashSet answeredKeys;
    protected HashMap answers;

    protected abstract void initViews();

    protected void onQuestionShown(Question question, int index) {
        // nothing by default
    }

    /**
     * Hook for subclasses to skip questions; the default accepts every one.
     */
    protected boolean isQuestionEligible(Question question) {
        return true;
    }

    protected void onSetupComplete() {
        // nothing by default
    }

    /**
     * Example: questions a, b, c with a already handed out returns b and adds it; the next call
     * returns c, and then null. A null question list also gives null.
     */
    @Override
    public final Question currentQuestion() {
        if( questions != null ) {
            for( int i = 0; i < questions.size(); i++ ) {
                Question q = (Question) questions.get(i);
                if( !isAnswered(q) && isQuestionEligible(q) ) {
                    onQuestionShown(q, i);
                    // Marking the question at the moment it is shown is what lets each call move
                    // on to the next question.
                    answeredKeys.add(q.questionId);
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * Linear search returning the first question whose id matches, or null.
     */
    protected final Question findQuestion(String questionId) {
        if( questions != null ) {
            for( int i = 0; i < questions.size(); i++ ) {
                Question q = (Question) questions.get(i);
                if( q.questionId.equals(questionId) ) {
                    return q;
                }
            }
        }
        return null;
    }

    protected final boolean isAnswered(Question question) {
        return answeredKeys.contains(question.questionId);
    }

    /**
     * Removing the id from answeredKeys too makes currentQuestion offer that question again.
     */
    @Override
    public final void clearAnswer(String key) {
        answers.remove(key);
        answeredKeys.remove(key);
    }

    @Override
    public final void storeAnswer(String key, SurveyAnswer answer) {
        answers.put(key, answer);
    }

    @Override
    public final SurveyAnswer loadAnswer(String key) {
        return (SurveyAnswer) answers.get(key);
    }

    /**
     * Fresh collections here discard any earlier answers, so calling this again resets the page.
     */
    protected final void initialize() {
        answeredKeys = new HashSet();
        answers = new HashMap();
        // Views are built only after the collections exist, and onSetupComplete runs last.
        initViews();
        onSetupComplete();
    }
}

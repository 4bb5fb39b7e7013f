/*
 * Marks the owning statement as completed when its continue button is pressed.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class ContinueStatementListener implements View.OnClickListener {
    final StatementQuestionView owner;

    ContinueStatementListener(StatementQuestionView _owner) {
        this.owner = _owner;
    }

    @Override
    public final void onClick(View v) {
        owner.setIsCompleted(true);
    }
}

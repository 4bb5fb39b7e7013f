/*
 * Forwards each click on the view it is attached to to field_onClick on the owning
 * NumericQuestionView.
 */
package com.draterio.mworkorder.survey;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		owner.field_onClick();
	}

	OwnerClickListener(NumericQuestionView that) {
		owner = that;
	}

	final NumericQuestionView owner;
}

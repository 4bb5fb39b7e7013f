package com.draterio.mworkorder.mmaint;

import android.view.KeyEvent;
import android.view.View;

final class WizardEnterKeyListener implements View.OnKeyListener {
	final NewWorkOrderWizard wizard;
	
	WizardEnterKeyListener(NewWorkOrderWizard wizard) {
		this.wizard = wizard;
	}
	
	/**
	 * Returning true marks the event as handled, so Enter never reaches the view; the wizard
	 * itself is not called.
	 */
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consume ENTER key presses; all other keys are passed on.
		return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
	}
}

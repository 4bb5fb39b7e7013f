/*
 * Shows the soft keyboard for the fullText view of a FullTextEdit, getting the input method
 * service from that same object.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {

	final FullTextEdit editText;
	
	ShowKeyboardRunnable(FullTextEdit editText) {
		this.editText = editText;
	}
	
	@Override
	public final void run() {
		InputMethodManager keyboard = (InputMethodManager)editText.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(editText.fullText, 0);
	}

}

/*
 * Dialog button handler that runs its task only when the positive button is pressed; the negative
 * button and any other button do nothing.
 */
package com.draterio.mworkorder;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

	final Runnable runnable;

	DialogClickListener(Runnable runnable){
		this.runnable = runnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			runnable.run();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}

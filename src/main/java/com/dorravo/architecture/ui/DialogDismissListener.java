/*
 * A reusable click listener that closes whichever dialog its button belongs to.
 */
package com.dorravo.architecture.ui;

import android.content.DialogInterface;

/**
 * Button listener that closes the dialog.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

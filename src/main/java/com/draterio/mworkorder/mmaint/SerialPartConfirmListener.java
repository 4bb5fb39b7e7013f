/*
 * Confirmation handler for the serial part receive screen. The positive button calls finish on the
 * stored ReceiveSerialPart, while the negative button and any other button change nothing.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class SerialPartConfirmListener implements DialogInterface.OnClickListener {

	final ReceiveSerialPart part;

	SerialPartConfirmListener(ReceiveSerialPart receiveSerialPart) {
		part = receiveSerialPart;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			part.finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}

/*
 * Dialog handler for the serial part screen. Its positive and negative cases both only break, so
 * no button changes the ReceiveSerialPart it holds.
 */
package com.draterio.mworkorder.mmaint;

import android.content.DialogInterface;

final class SerialPartNoOpListener implements DialogInterface.OnClickListener {

	final ReceiveSerialPart part;

	SerialPartNoOpListener(ReceiveSerialPart receiveSerialPart) {
		part = receiveSerialPart;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}

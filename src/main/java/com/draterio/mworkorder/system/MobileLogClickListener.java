package com.draterio.mworkorder.system;

import android.content.DialogInterface;

/**
 * Dialog button listener for the mobile log list; clicks do nothing.
 */
final class MobileLogClickListener implements DialogInterface.OnClickListener {

	final MobileLogList list;

	MobileLogClickListener(MobileLogList mobileLogList) {

		list = mobileLogList;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}

package com.draterio.mworkorder.system;

import android.content.DialogInterface;
import android.widget.ListView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.database.DatabaseAccess;

/**
 * Yes button of the mobile log list's Clear Log dialog: removes all log entries and empties the list.
 */
final class MobileLogClickListener implements DialogInterface.OnClickListener {

	final MobileLogList list;

	MobileLogClickListener(MobileLogList mobileLogList) {

		list = mobileLogList;
	}
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		DatabaseAccess.executeStatement("delete from mm_mobile_log");
		((ListView) list.findViewById(R.id.listview)).setAdapter(null);
	}
}

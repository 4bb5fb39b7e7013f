/*
 * Opens the item screen for a row tapped in the database viewer list. It passes the table chosen
 * in the viewer's spinner, plus either the row's numeric id or, when the row has none, the whole
 * row map; any failure is traced by the viewer.
 */
package com.draterio.mworkorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;

final class DatabaseItemClickListener implements AdapterView.OnItemClickListener {

	final DatabaseViewer viewer;

	DatabaseItemClickListener(DatabaseViewer viewer) {
		this.viewer = viewer;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			@SuppressWarnings("rawtypes")
			HashMap selectedItem = (HashMap) viewer.adapter.getItem(position);
			String rowId = (String) selectedItem.get("metrix_row_id");

			int metrixRowId;
			if (rowId != null) {
				// A stored value such as "metrix_row_id: 42" has its label stripped and parses to
				// 42, while -999 marks a row with no id; a non-numeric remainder throws and is
				// traced below.
				metrixRowId = Integer.parseInt(rowId.replace("metrix_row_id: ", ""));
			} else {
				metrixRowId = -999;
			}

			String tableName = viewer.tableSpinner.getSelectedItem().toString();

			Intent viewItemIntent = ActivityNavigator.createIntent(viewer, DatabaseViewerItem.class);
			viewItemIntent.putExtra("table_name", tableName);

			if (metrixRowId != -999) {
				viewItemIntent.putExtra("metrix_row_id", String.valueOf(metrixRowId));
			} else {
				viewItemIntent.putExtra("view_row", selectedItem);
			}

			viewer.startActivity(viewItemIntent);
		} catch (Exception ex) {
			viewer.traceError(ex);
		}
	}
}

package com.draterio.mworkorder;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.system.MworkorderBaseActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DatabaseViewerItem extends MworkorderBaseActivity implements View.OnClickListener {

	private TextView titleView;
	private LinearLayout tableLayout;
		
	private static List listColumns(String tableName) {
		Cursor cursor = null;
		List columnNames = new ArrayList();
		try {
			cursor = DatabaseAccess.query("pragma table_info ("+tableName+")", null);
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			
			while (!cursor.isAfterLast()) {
				columnNames.add(cursor.getString(1));
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return columnNames;
	}
	
	private void showRow(String tableName, int metrixRowId) {
		if (!StringUtils.isNullOrEmpty(tableName)) {
			List cols = listColumns(tableName);
			// Joins every column into the SELECT list, so ["a","b"] becomes "a, b"; cursor field i
			// then matches cols.get(i).
			String colString = "";
			Iterator it = cols.iterator();
			while (it.hasNext()) {
				String col = (String)it.next();				
				if (!StringUtils.isNullOrEmpty(colString))
					colString = colString+", "+col;
				else
					colString = colString+col;
			}
			// Selects by metrix_row_id; the id is an int, so only digits reach the SQL text.
			String sql = "select "+colString+" from "+tableName+" where metrix_row_id = "+metrixRowId;
			Cursor cursor = null;
			try {
				cursor = DatabaseAccess.query(sql, null);				
				if (cursor != null) {
					if (!cursor.moveToFirst())
						return;
					
					// If several rows share the id, each row's columns are appended in turn under
					// the same labels.
					while (!cursor.isAfterLast()) {
						for (int i = 0; i < cols.size(); i++) {
							// Inflated without a parent, then added to tableLayout below.
							LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.database_viewer_item_layout, null);
							TextView labelView = (TextView) layout.findViewById(R.id.database_viewer_item_layout__label);
							labelView.setText((String)cols.get(i));
							TextView valueView = (TextView) layout.findViewById(R.id.database_viewer_item_layout__value);
							valueView.setText(cursor.getString(i));
							tableLayout.addView(layout);
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// Errors are shown only as a toast; the rows added before the failure stay on
				// screen.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			} finally {
				if (cursor != null)
					cursor.close();
			}			
		}
	} 

	/**
	 * Runs no data query; every value comes from the map passed in, and the table's columns decide
	 * the labels and their order.
	 */
	private void showViewRow(String view, HashMap viewRow) {
		if (!StringUtils.isNullOrEmpty(view)) {
			List cols = listColumns(view);
			String colString = "";
			Iterator it = cols.iterator();
			while (it.hasNext()) {
				String col = (String)it.next();				
				if (!StringUtils.isNullOrEmpty(colString))
					colString = colString+", "+col;
				else
					colString = colString+col;
			}
			try {
				for (int i = 0; i < cols.size(); i++) {
					LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.database_viewer_item_layout, null);
					TextView labelView = (TextView) layout.findViewById(R.id.database_viewer_item_layout__label);
					final String col = (String) cols.get(i);
					labelView.setText(col);
					TextView valueView = (TextView) layout.findViewById(R.id.database_viewer_item_layout__value);
					// A column missing from the map gives null.
					String val = (String) viewRow.get(col);
					if (val != null)
						val = val.replace(col+":", "");
					valueView.setText(val);
					tableLayout.addView(layout);
				}
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.database_viewer_item);
		titleView = (TextView) findViewById(R.id.database_viewer_item__title);
		tableLayout = (LinearLayout) findViewById(R.id.database_viewer__table_layout);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the rows from an earlier start before this row is added again.
		tableLayout.removeAllViews();
		
		final String tableName = getIntent().getExtras().getString("table_name");
		final String rowIdString = getIntent().getExtras().getString("metrix_row_id");
		if (rowIdString != null) {
			// A metrix_row_id that is not numeric throws NumberFormatException here, because
			// nothing catches it.
			int rowId = Integer.valueOf(rowIdString).intValue();
			titleView.setText(tableName+" ("+rowId+")");
			showRow(tableName, rowId);
		} else {
			titleView.setText(tableName+" (view row)");
			// The view_row extra is expected to be a HashMap of column names to text.
			HashMap viewRow = (HashMap) getIntent().getExtras().get("view_row");
			showViewRow(tableName, viewRow);
		}
		
		setupCommandButtons(false, false, false, false);
		
	}
	
	@Override
	protected void setListeners() {}

}

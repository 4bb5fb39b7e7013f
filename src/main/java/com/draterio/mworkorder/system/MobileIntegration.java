/*
 * Value holder for one row of the mobile_integration table, with a loader that reads the whole
 * table into a list; every field, including active, is kept as the column's string value.
 */
package com.draterio.mworkorder.system;

import android.database.Cursor;

import com.dorravo.architecture.database.DatabaseAccess;

import java.util.ArrayList;

/**
 * One external feature from the mobile_integration table.
 */
public final class MobileIntegration {

	public String appId;
	public String transAppId;
	public String name;
	public String description;
	public String url;
	public String screen;
	public String featureType;
	public String active;

	/**
	 * Reads every row of mobile_integration, ordered ones first.
	 */
	public static ArrayList<MobileIntegration> loadMobileIntegrations() {
		ArrayList<MobileIntegration> integrations = new ArrayList<MobileIntegration>();
		// "display_order is null" evaluates to 0 for rows with a display order and 1 for the rest,
		// so ordered rows come first in ascending order and unordered ones follow.
		Cursor cursor = DatabaseAccess.rawQuery("select * from mobile_integration order by display_order is null, display_order", null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				MobileIntegration integration = new MobileIntegration();
				integration.appId = getString(cursor, "app_id");
				integration.transAppId = getString(cursor, "trans_app_id");
				integration.name = getString(cursor, "name");
				integration.description = getString(cursor, "description");
				integration.url = getString(cursor, "url");
				integration.screen = getString(cursor, "screen");
				integration.featureType = getString(cursor, "feature_type");
				integration.active = getString(cursor, "active");
				integrations.add(integration);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return integrations;
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// Columns are looked up by name, so a column the table lacks gives null instead of
		// throwing.
		return index < 0 ? null : cursor.getString(index);
	}
}

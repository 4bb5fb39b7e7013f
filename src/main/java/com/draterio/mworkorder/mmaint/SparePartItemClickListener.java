/*
 * Opens the spare part detail screen when a row in the spare parts list is tapped. It reads the
 * spare id from the adapter's cursor at the tapped position. That id is combined with the object's
 * mch_code and contract into a search map passed to ObjectSpareDetail with a SELECT operation.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;
import java.util.Map;

final class SparePartItemClickListener implements AdapterView.OnItemClickListener {
	final SparePartsTab spareTab;
	final ObjectInformationTabs tabs;
	final CustomizableTabActivity activity;
	
	SparePartItemClickListener(SparePartsTab spareTab, ObjectInformationTabs tabs, CustomizableTabActivity activity) {
		this.spareTab = spareTab;
		this.tabs = tabs;
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Cursor item = spareTab.getListAdapter().getItem(position);
		// The column is found by name; if the cursor has no column of this name, getColumnIndex
		// returns -1 and the read does not succeed.
		String sparePartId = item.getString(item.getColumnIndex("equipment_object_spare__spare_id"));
		
		// Jump straight into the part details
		Map<String, Object> searchFor = new HashMap<String, Object>();
		// 1. Set the object context
		searchFor.put("mch_code", spareTab.tabs.mchCode);
		searchFor.put("contract", spareTab.tabs.contract);
		// 2. Set the spare id
		searchFor.put("spare_id", sparePartId);
		// The three keys, mch_code, contract and spare_id, together identify the spare row that
		// the detail screen selects.
		Intent detailsIntent = ActivityNavigator.createIntent(activity, ObjectSpareDetail.class, OperationType.SELECT, searchFor);
		activity.startActivity(detailsIntent);
	}
}

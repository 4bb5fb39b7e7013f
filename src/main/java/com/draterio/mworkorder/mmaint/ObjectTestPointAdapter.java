/*
 * Lists the test points of one equipment object, read from equipment_object_test_pnt. defineForm
 * builds the select, taking the object's mch_code and contract from the hosting activity's
 * definition keys. getCustomWhere narrows the rows by the text typed in the list's search field.
 * onDataLoaded hands the loaded row count back to the list screen.
 */
package com.draterio.mworkorder.mmaint;

import android.text.TextUtils;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

final class ObjectTestPointAdapter extends CustomizableListAdapter {
	final ObjectTestPointList pointList;

	public ObjectTestPointAdapter(ObjectTestPointList list, CustomizableActivity activity) {
		super(activity, R.layout.object_test_point_list_item);
		pointList = list;
	}

	/**
	 * Selects test_point_id, description and location, each bound to its row view id, and sorts by
	 * test_point_id ascending.
	 */
	@Override
	protected final TransactionGroup defineForm() {
		// get the object keys from the activity definition
		String mchCode = String.valueOf(((ObjectTestPointList) activity).mActivityDef.keys.get("mch_code"));
		String contract = String.valueOf(((ObjectTestPointList) activity).mActivityDef.keys.get("contract"));
		
		TableTransaction table = new TableTransaction("equipment_object_test_pnt", OperationType.SELECT);
		
		table.items.add(new ColumnInfo(R.id.equipment_object_test_pnt__test_point_id, "test_point_id", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.equipment_object_test_pnt__description, "description", false, String.class, false, ""));
		table.items.add(new ColumnInfo(R.id.equipment_object_test_pnt__location, "location", false, String.class, false, ""));

		// add filter on mch_code and contract
		if (!TextUtils.isEmpty(mchCode) && !TextUtils.isEmpty(contract)){
			// The two filters are added together or not at all, so if either key value is empty
			// the list shows test points of every object.
			table.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, mchCode, String.class));
			table.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, contract, String.class));
		}
		
		table.sortColumns.add(new OrderDef("test_point_id", "asc"));
		
		return new TransactionGroup(table);

	}
	/**
	 * Returns a prefix match over test point id and description, or null when the search box is
	 * empty so that no extra condition applies.
	 */
	@Override
	protected final String getCustomWhere() {
		String where = null;
		String likeName = pointList.searchField.getText().toString();
		if (!TextUtils.isEmpty(likeName)) {
			// escape quotes so the search text cannot break the statement
			likeName = likeName.replace("'", "''");
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			// Example: typing O'B gives (equipment_object_test_pnt__test_point_id like 'O''B%' or
			// equipment_object_test_pnt__description like 'O''B%').
			sb.append("equipment_object_test_pnt__test_point_id like '")
				.append(likeName)
				.append("%'");
			sb.append(" or ");
			sb.append("equipment_object_test_pnt__description like '")
				.append(likeName)
				.append("%'");
			sb.append(")");
			where = sb.toString();
		}		
		return where;
	}	
	/**
	 * Called after each load and passes getCount() to the list's updateRowCount.
	 */
	@Override
	protected final void onDataLoaded() {
		pointList.updateRowCount(getCount());
	}
	
}

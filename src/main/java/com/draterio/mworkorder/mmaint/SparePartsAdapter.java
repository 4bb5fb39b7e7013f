/*
 * Defines the list data for one object's spare parts. A single SELECT on equipment_object_spare
 * returns contract, spare id and part description for each row, shown in the
 * spare_part_overview_item layout. The filters take mch_code and contract from the hosting
 * ObjectInformationTabs activity, so the list shows only the spares of the object that screen has
 * open.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

final class SparePartsAdapter extends CustomizableListAdapter {
	final SparePartsTab spareTab;
	
	/**
	 * Creates the adapter for the spare part list of the given tab
	 * @param spareTab the owning spare part tab
	 * @param activity the current activity
	 */
	public SparePartsAdapter(SparePartsTab spareTab, CustomizableActivity activity) {
		super(activity, R.layout.spare_part_overview_item);
		this.spareTab = spareTab;
	}

	@Override
	protected TransactionGroup defineForm() {

		// equipment_object_spare
		TableTransaction spareQuery = new TableTransaction("equipment_object_spare", OperationType.SELECT);
		// Each column uses an empty label string.
		spareQuery.items.add(new ColumnInfo(R.id.equipment_object_spare__spare_contract, "contract", false, String.class, false, ""));
		spareQuery.items.add(new ColumnInfo(R.id.equipment_object_spare__spare_id, "spare_id", false, String.class, false, ""));
		spareQuery.items.add(new ColumnInfo(R.id.equipment_object_spare__part_description, "part_desciption", false, String.class, false, ""));
		
		// The cast requires the adapter's activity to be an ObjectInformationTabs; any other
		// activity type throws ClassCastException here.
		spareQuery.filters.add(new ColumnFilter("mch_code", ComparisonOperator.EQUALS, ((ObjectInformationTabs) activity).mchCode, String.class));
		spareQuery.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, ((ObjectInformationTabs) activity).contract, String.class));
		
		// The group holds only this one query, with no joins.
		return new TransactionGroup(spareQuery);
	}

}

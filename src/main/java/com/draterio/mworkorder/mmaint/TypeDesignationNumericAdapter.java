/*
 * Lists the numeric technical attributes of the object's type designation with value, limits, unit
 * and info, each paired with its standard description. TypeDesignationTab creates it for the
 * NUMERIC filter. defineForm declares the main table and the joined description table, and
 * getCustomWhere limits rows to the specs from the tab's subquery.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;
import java.util.List;

final class TypeDesignationNumericAdapter extends CustomizableListAdapter {
	
	final TypeDesignationTab tab;
	
	public TypeDesignationNumericAdapter(TypeDesignationTab tab, CustomizableActivity activity) {
		super(activity, R.layout.objtech_attribute_num_item);
		this.tab = tab;
	}
	
	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction tableTransaction = null;
		TableTransaction tableTransaction2 = null;
		List<TableTransaction> tableTransactions= new ArrayList<TableTransaction>();

		// ObjTechNumericAdapter reads the same table with the same objtech_attribute_num_item
		// layout, but unlike it this adapter does not bind attribute, technical_spec_no or
		// technical_class.
		tableTransaction = new TableTransaction("technical_spec_numeric", OperationType.SELECT);
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__info, "info", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__value_no, "value_no", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__lower_limit, "lower_limit", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__upper_limit, "upper_limit", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_unit, "technical_unit", false, String.class, false, ""));
		tableTransaction.sortColumns.add(new OrderDef("attrib_number", "asc"));
		tableTransactions.add(tableTransaction); 

		tableTransaction2 = new TableTransaction("technical_attrib_std", OperationType.SELECT);
		tableTransaction2.items.add(new ColumnInfo(R.id.technical_attrib_std___attrib_desc, "attrib_desc", false, String.class, false, ""));
		// The inner join on attribute supplies attrib_desc and excludes numeric rows that have no
		// standard attribute entry.
		tableTransaction2.joins.add(new ForeignKeyJoin("technical_spec_numeric", "attribute", "attribute", JoinType.INNER));
		tableTransactions.add(tableTransaction2); 
		return new TransactionGroup(tableTransactions);
	}
	
	@Override
	protected final String getCustomWhere()
	{
		// This reads the same table as ObjTechNumericAdapter, but the specification numbers come
		// from the type designation subquery instead of a TechDataTab.
		return "technical_spec_numeric.technical_spec_no in " + this.tab.buildSubquery();
	}
	
	/**
	 * Override to return a custom name for this layout.
	 */
	@Override
	public final String getLayoutName() {
		// The type_desig_ prefix separates this layout name from the tech_data_ name that shares
		// the same item layout.
		return "type_desig_" + super.getLayoutName();
	}
}

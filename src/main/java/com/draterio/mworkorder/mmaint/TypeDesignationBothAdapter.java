/*
 * Lists all technical attributes from the single view technical_spec_both_view. TypeDesignationTab
 * uses it for the ALL filter and for any other filter value. Because there is only one table, no
 * join is declared; rows are ordered by attr_no and limited by the tab's subquery on the view's
 * tech_no column.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

final class TypeDesignationBothAdapter extends CustomizableListAdapter {
	final TypeDesignationTab tab;
	
	public TypeDesignationBothAdapter(TypeDesignationTab tab, CustomizableActivity activity) {
		super(activity, R.layout.objtech_attribute_all_item);
		this.tab = tab;
	}
	
	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction tableTransaction = null;

		tableTransaction = new TableTransaction("technical_spec_both_view", OperationType.SELECT);
		// Eight view columns are bound, each to its own view in the objtech_attribute_all_item
		// layout; the column valtext is bound to the id ending in val_text.
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__attr_no, "attr_no", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view___decr, "decr", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__val_text, "valtext", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__infor, "infor", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__tech_value, "tech_value", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__lo, "lo", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__up, "up", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_both_view__technical_unit, "technical_unit", false, String.class, false, ""));
		tableTransaction.sortColumns.add(new OrderDef("attr_no", "asc"));
		// A single transaction is passed directly instead of through a list, because no second
		// table is joined.
		return new TransactionGroup(tableTransaction);
	}
	
	@Override
	protected final String getCustomWhere()
	{
		// The view's key column is tech_no, not technical_spec_no as in the alpha and numeric
		// adapters, so the subquery is matched against that column.
		return "technical_spec_both_view.tech_no in " + tab.buildSubquery();
	}

	/**
	 * Override to return a custom name for this layout.
	 */
	@Override
	public final String getLayoutName() {
		return "type_desig_" + super.getLayoutName();
	}
}

/*
 * Lists numeric technical attributes for the specification numbers supplied by a TechDataTab,
 * showing each attribute's value, limits and unit with its standard description. defineForm
 * declares the two selected tables and their join, getCustomWhere narrows rows to the tab's
 * subquery, and getLayoutName gives the layout a prefixed name.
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

final class ObjTechNumericAdapter extends CustomizableListAdapter {
	
	/**
	 * Supplies the subquery of specification numbers, read each time getCustomWhere builds the
	 * where clause.
	 */
	final TechDataTab provider;
	
	public ObjTechNumericAdapter(TechDataTab tabSpec, CustomizableActivity activity) {
		super(activity, R.layout.objtech_attribute_num_item);
		provider = tabSpec;
	}
	
	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction tableTransaction = null;
		TableTransaction tableTransaction2 = null;
		List<TableTransaction> tableTransactions= new ArrayList<TableTransaction>();

		// The numeric specification table is the main table, and its rows are ordered by
		// attrib_number ascending.
		tableTransaction = new TableTransaction("technical_spec_numeric", OperationType.SELECT);
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__attribute, "attribute", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_spec_no, "technical_spec_no", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_class, "technical_class", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__info, "info", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__value_no, "value_no", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__lower_limit, "lower_limit", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__upper_limit, "upper_limit", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_numeric__technical_unit, "technical_unit", false, String.class, false, ""));
		tableTransaction.sortColumns.add(new OrderDef("attrib_number", "asc"));
		tableTransactions.add(tableTransaction); 

		tableTransaction2 = new TableTransaction("technical_attrib_std", OperationType.SELECT);
		tableTransaction2.items.add(new ColumnInfo(R.id.technical_attrib_std___attrib_desc, "attrib_desc", false, String.class, false, ""));
		// The inner join on attribute adds each row's standard attribute description, so a numeric
		// row with no matching technical_attrib_std row drops out of the list.
		tableTransaction2.joins.add(new ForeignKeyJoin("technical_spec_numeric", "attribute", "attribute", JoinType.INNER));
		tableTransactions.add(tableTransaction2); 
		return new TransactionGroup(tableTransactions);
	}
	
	@Override
	protected final String getCustomWhere()
	{
		// The provider's text follows "in " directly, so it must be a parenthesised list or
		// subselect for the clause to parse.
		return "technical_spec_numeric.technical_spec_no in " + this.provider.getSpecNoSubquery();
	}
	
	/**
	 * Override to return a custom name for this layout.
	 */
	@Override
	public final String getLayoutName() {
		// The "tech_data_" prefix keeps this name apart from TypeDesignationNumericAdapter, which
		// uses the same item layout with a "type_desig_" prefix.
		return "tech_data_" + super.getLayoutName();
	}
}

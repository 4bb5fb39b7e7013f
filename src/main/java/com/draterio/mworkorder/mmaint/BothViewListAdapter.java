/*
 * Supplies the combined list of numeric and alphanumeric technical attributes for the technical
 * data tab, all read from technical_spec_both_view. defineForm declares every shown column, and
 * getCustomWhere limits rows to the spec numbers from the owning TechDataTab's subquery. The tab
 * uses this adapter for any filter other than NUMERIC or ALPHA.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.constants.OperationType;

final class BothViewListAdapter extends CustomizableListAdapter
{

    @Override
    protected final String getCustomWhere()
    {
	StringBuffer stringbuffer;
	stringbuffer = new StringBuffer();
	// Filters on tech_no, this view's spec number column, with the same subquery the alphanumeric
	// list uses.
	stringbuffer.append("technical_spec_both_view")
	.append(".tech_no")
	.append(" in ")
	.append(techDataTab
		.getSpecNoSubquery());
	return stringbuffer.toString();
    }

    @Override
    public final String getLayoutName()
    {
	// The result is "tech_data_" followed by whatever name the superclass returns.
	return (new StringBuilder("tech_data_")).append(super.getLayoutName()).toString();
    }

    public BothViewListAdapter(TechDataTab techdatatab, CustomizableActivity customizableactivity)
    {
	super(customizableactivity, R.layout.objtech_attribute_all_item);
	techDataTab = techdatatab;
    }

    @Override
    protected final TransactionGroup defineForm()
    {
	TableTransaction table = new TableTransaction("technical_spec_both_view", OperationType.SELECT);
	// All twelve columns are read as String, including tech_value and the lo and up limits. The
	// type column is what the click listener uses to choose between the alphanumeric and numeric
	// detail screens.
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__attr_no), "attr_no", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__attr), "attr", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__tech_no), "tech_no", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__tech_class), "tech_class", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view___decr), "decr", false, String.class, false, ""));
	// The view id is named val_text, but the column read is valtext.
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__val_text), "valtext", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__infor), "infor", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__tech_value), "tech_value", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__lo), "lo", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__up), "up", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__technical_unit), "technical_unit", false, String.class, false, ""));
	table.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_both_view__type), "type", false, String.class, false, ""));
	// Rows follow attr_no ascending, the same attribute number that is bound to the item view.
	table.sortColumns.add(new OrderDef("attr_no", "asc"));
	return new TransactionGroup(table);
    }

    final TechDataTab techDataTab;
}

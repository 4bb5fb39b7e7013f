/*
 * Supplies the list of alphanumeric technical attributes for the technical data tab. defineForm
 * declares a select over technical_spec_alphanum, joined to technical_attrib_std for the attribute
 * description. getCustomWhere narrows the rows to the spec numbers returned by the owning
 * TechDataTab's subquery. The tab creates this adapter when its filter is ALPHA.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;

import java.util.ArrayList;

final class AlphaListAdapter extends CustomizableListAdapter
{

    @Override
    protected final String getCustomWhere()
    {
	StringBuffer stringbuffer;
	stringbuffer = new StringBuffer();
	// Yields technical_spec_alphanum.technical_spec_no in (select ...), so only specifications
	// referenced by the tab's current equipment object are listed.
	stringbuffer.append("technical_spec_alphanum")
	.append(".technical_spec_no")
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

    public AlphaListAdapter(TechDataTab techdatatab, CustomizableActivity customizableactivity)
    {
	super(customizableactivity, R.layout.objtech_attribute_alpha_item);
	techDataTab = techdatatab;
    }

    @Override
    protected final TransactionGroup defineForm()
    {
	ArrayList tables = new ArrayList();
	TableTransaction specTable = new TableTransaction("technical_spec_alphanum", OperationType.SELECT);
	// Each column binds a view id in the item layout to a String column; the click listener reads
	// these back under names of the form technical_spec_alphanum__attribute.
	specTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_alphanum__attribute), "attribute", false, String.class, false, ""));
	specTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_alphanum__technical_spec_no), "technical_spec_no", false, String.class, false, ""));
	specTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_alphanum__technical_class), "technical_class", false, String.class, false, ""));
	specTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_alphanum__value_text), "value_text", false, String.class, false, ""));
	specTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_spec_alphanum__info), "info", false, String.class, false, ""));
	// Rows are ordered by attrib_number ascending, a column used for sorting but not bound to any
	// view.
	specTable.sortColumns.add(new OrderDef("attrib_number", "asc"));
	tables.add(specTable);
	TableTransaction attribTable = new TableTransaction("technical_attrib_std", OperationType.SELECT);
	attribTable.items.add(new ColumnInfo(Integer.valueOf(R.id.technical_attrib_std___attrib_desc), "attrib_desc", false, String.class, false, ""));
	// Inner join on attribute: a spec row with no matching technical_attrib_std row does not
	// appear in the list.
	attribTable.joins.add(new ForeignKeyJoin("technical_spec_alphanum", "attribute", "attribute", JoinType.INNER));
	tables.add(attribTable);
	return new TransactionGroup(tables);
    }

    final TechDataTab techDataTab;
}

/*
 * Lists the alphanumeric technical attributes of the object's type designation, showing value text
 * and info with each attribute's standard description, ordered by attrib_number.
 * TypeDesignationTab creates it for the ALPHA filter and supplies the subquery that limits rows to
 * the type designation's specification numbers.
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

final class TypeDesignationAlphaAdapter extends CustomizableListAdapter {
	
	/**
	 * This is the owning tab. Its buildSubquery is called each time the where clause is built, so
	 * the subquery uses the tab's mchCode at that moment.
	 */
	final TypeDesignationTab tab;
	
	public TypeDesignationAlphaAdapter(TypeDesignationTab tab, CustomizableActivity activity) {
		super(activity, R.layout.objtech_attribute_alpha_item);
		this.tab = tab;
	}
	
	@Override
	protected final TransactionGroup defineForm() {
		TableTransaction tableTransaction = null;
		TableTransaction tableTransaction2 = null;
		List<TableTransaction> tableTransactions= new ArrayList<TableTransaction>();

		tableTransaction = new TableTransaction("technical_spec_alphanum", OperationType.SELECT);
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_alphanum__value_text, "value_text", false, String.class, false, ""));
		tableTransaction.items.add(new ColumnInfo(R.id.technical_spec_alphanum__info, "info", false, String.class, false, ""));
		tableTransaction.sortColumns.add(new OrderDef("attrib_number", "asc"));
		tableTransactions.add(tableTransaction); 

		tableTransaction2 = new TableTransaction("technical_attrib_std", OperationType.SELECT);
		tableTransaction2.items.add(new ColumnInfo(R.id.technical_attrib_std___attrib_desc, "attrib_desc", false, String.class, false, ""));
		// The inner join on attribute leaves out alphanumeric rows that have no standard attribute
		// row.
		tableTransaction2.joins.add(new ForeignKeyJoin("technical_spec_alphanum", "attribute", "attribute", JoinType.INNER));
		tableTransactions.add(tableTransaction2); 
		return new TransactionGroup(tableTransactions);
	}
	
	@Override
	protected final String getCustomWhere()
	{
		// Produces, for example, technical_spec_alphanum.technical_spec_no in (select ...), which
		// keeps only specs referenced by the object's type designation.
		return "technical_spec_alphanum.technical_spec_no in " + this.tab.buildSubquery();
	}
	
	/**
	 * Override to return a custom name for this layout.
	 */
	@Override
	public final String getLayoutName() {
		// This uses the same prefix as the other type designation adapters.
		return "type_desig_" + super.getLayoutName();
	}
}

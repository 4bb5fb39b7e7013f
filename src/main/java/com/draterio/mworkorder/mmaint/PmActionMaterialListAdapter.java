/*
 * Defines the rows of a PM action's materials list: spare parts with planned quantities for the
 * current PM number and revision, plus each part's description. Both table transactions go to
 * CustomizableListAdapter as one TransactionGroup, and once loading finishes onDataLoaded
 * refreshes the owning tab's label.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;

final class PmActionMaterialListAdapter extends CustomizableListAdapter {

	final PmActionMaterialsTab pmActivity;
	
	public PmActionMaterialListAdapter(PmActionMaterialsTab pmActivity, CustomizableActivity parentActivity) {
		super(parentActivity, R.layout.work_order_pm_action_material_list_item);
		this.pmActivity = pmActivity;
	}

	@Override
	protected final TransactionGroup defineForm() {
		
		ArrayList tableTransactions = new ArrayList();
		
		// load parts and qtys for the PM Action
		{
			// Each ColumnInfo binds a database column to a view id in the row layout; rows are
			// ordered by part_no ascending.
			TableTransaction t = new TableTransaction("pm_action_spare_part", OperationType.SELECT);
			t.items.add(new ColumnInfo(R.id.work_order_pm_action_material_list_item__part_no, "part_no", false, String.class, false, ""));
			t.items.add(new ColumnInfo(R.id.work_order_pm_action_material_list_item__qty_plan, "qty_plan", false, String.class, false, ""));
			// pm_no and pm_revision are read from the activity definition keys and cast to String;
			// a row must match both.
			t.filters.add(new ColumnFilter("pm_no", ComparisonOperator.EQUALS, (String) activity.mActivityDef.keys.get("pm_no"), String.class ));
			t.filters.add(new ColumnFilter("pm_revision", ComparisonOperator.EQUALS, (String) activity.mActivityDef.keys.get("pm_revision"), String.class ));
			t.sortColumns.add(new OrderDef("part_no", "asc"));
			tableTransactions.add(t);
		}
		
		// load part descriptions from mobile_sync_part 
		{
			// Only the description column is read from this table; the other row values come from
			// the first transaction.
			TableTransaction t = new TableTransaction("mobile_sync_part", OperationType.SELECT);
			t.items.add(new ColumnInfo(R.id.work_order_pm_action_material_list_item__part_desc, "part_desc", false, String.class, false, ""));
			
			// The description is matched on contract and part_no together, through two left outer
			// joins to pm_action_spare_part.
			ForeignKeyJoin f = new ForeignKeyJoin("pm_action_spare_part", "contract", "contract", JoinType.LEFT_OUTER);
			t.joins.add(f);
			f = new ForeignKeyJoin("pm_action_spare_part", "part_no", "part_no", JoinType.LEFT_OUTER);
			t.joins.add(f);
			tableTransactions.add(t);
		}
		
		// The spare-part transaction comes first in the list because the joins here refer to its
		// table.
		return new TransactionGroup(tableTransactions);
	}

	@Override
	protected final void onDataLoaded() {
		// Runs after the rows are loaded, so the tab label is recomputed from the loaded data
		// rather than when the adapter is built.
		pmActivity.setLabel(pmActivity.getIndicatorLabel());
	}

}

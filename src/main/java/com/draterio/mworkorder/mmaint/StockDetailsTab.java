/*
 * Details tab of the stock information screen. defineForm describes one SELECT on
 * mobile_inventory_stock, filtered by the part number and contract held by the owning
 * StockInformationTabs and listing seven columns tied to view ids. The base tab spec receives this
 * definition through the override. populate runs the base fill first and then makes three of those
 * views non-clickable. The indicator icon and label come from the owning tabs' resources.
 */
package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.draterio.mworkorder.designer.CustomizableTabSpec;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.ArrayList;
import java.util.List;

final class StockDetailsTab extends CustomizableTabSpec {
	final StockInformationTabs tabs;
	
	public StockDetailsTab(StockInformationTabs tabs, CustomizableTabActivity activity) {
		super(R.id.table_layout, activity);
		this.tabs = tabs;
	}

	@Override	
	public final TransactionGroup defineForm() {
		TableTransaction transaction = new TableTransaction("mobile_inventory_stock", OperationType.SELECT);
		// Both filter values are read from tabs when defineForm runs. Changing partNo or contract
		// later does not alter a transaction that has already been built.
		ColumnFilter partNoFilter = new ColumnFilter("part_no", ComparisonOperator.EQUALS, tabs.partNo, String.class);
		transaction.filters.add(partNoFilter);
		
		ColumnFilter contractFilter = new ColumnFilter("contract", ComparisonOperator.EQUALS, tabs.contract, String.class);
		transaction.filters.add(contractFilter);
		
		// The list holds a single transaction, so the returned TransactionGroup has exactly one
		// member.
		List<TableTransaction> transactions = new ArrayList<TableTransaction>();
		// Each ColumnInfo takes a view id, a column name, two flags, a value type and the caption
		// from getDisplayText. part_no is the only column with the first flag true, and part_no
		// and unit_measure are the only ones with the second flag true. Every column is typed as
		// String, including total_qty_onhand.
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__part_no, "part_no", true, String.class, true, tabs.getDisplayText(R.string.model__mobile_inventory_stock__part_no)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__part_desc, "part_desc", false, String.class, false, tabs.getDisplayText(R.string.model__mobile_inventory_stock__part_desc)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__total_qty_onhand, "total_qty_onhand", false, String.class, false, tabs.getDisplayText(R.string.model__mobile_inventory_stock__total_qty_onhand)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__unit_measure, "unit_measure", false, String.class, true, tabs.getDisplayText(R.string.model__mobile_inventory_stock__unit_measure)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__lot_batch_tracking, "lot_batch_tracking", false, String.class, false, tabs.getDisplayText(R.string.model__mobile_inventory_stock__lot_batch_tracking)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__serial_tracking, "serial_tracking", false, String.class, false, tabs.getDisplayText(R.string.model__mobile_inventory_stock__serial_tracking)));
		transaction.items.add(new ColumnInfo(R.id.mobile_inventory_stock__condition_code_usage, "condition_code_usage", false, String.class, false, tabs.getDisplayText(R.string.model__mobile_inventory_stock__condition_code_usage)));
		transactions.add(transaction);
	    return new TransactionGroup(transactions);
	}
		
	@Override
	public final Drawable getIndicatorDrawable() {
		return tabs.getResources().getDrawable(R.drawable.tab_details);
	}

	@Override
	public final CharSequence getIndicatorLabel() {
		return tabs.getResources().getString(R.string.Details);
	}

	@Override
	protected final void populate() {
		// The base fill runs first, so the clickable changes below are applied after it and
		// override whatever it set on these views.
		super.populate();
		// These are the same view ids bound to the serial_tracking, lot_batch_tracking and
		// condition_code_usage columns in defineForm.
		View serialTrackingLabel = getRootView().findViewById(R.id.mobile_inventory_stock__serial_tracking);
		View lotBatchTrackingLabel = getRootView().findViewById(R.id.mobile_inventory_stock__lot_batch_tracking);
		View conditionCodeUsageLabel = getRootView().findViewById(R.id.mobile_inventory_stock__condition_code_usage);
		// The three fields still show their values; setClickable(false) only stops them from being
		// clickable.
		serialTrackingLabel.setClickable(false);
		lotBatchTrackingLabel.setClickable(false);
		conditionCodeUsageLabel.setClickable(false);
	}
}

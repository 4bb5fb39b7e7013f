/*
 * Lists purchase order lines due at the dock for the current work order and lets the user tick the
 * lines to receive. defineForm joins purchase_order_line_new with purchase_part and
 * inventory_location_count. For each row, customBindView reads the tracking flags and the location
 * count, picks an info message and decides whether the row's checkbox may be ticked. onDataLoaded
 * sizes three per-row arrays to the row count. These arrays must exist before any row is bound,
 * because customBindView and onCheckedChanged both index them by cursor position. Each checkbox
 * change works out two flags, whether any line is selected and whether every selected line needs
 * an issue, and passes both to the receipt list's receive buttons.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;

final class ReceiptLineAdapter extends CustomizableListAdapter implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Per-row flag, indexed by cursor position, saying whether the row's checkbox may be clicked;
	 * it is filled in customBindView.
	 */
	private boolean[] clickable;
	final PurchaseOrderReceiptList receiptList;
	/**
	 * Per-row flag set in the untracked branch for rows that have a part number, a demand order
	 * number and an inventory part.
	 */
	boolean[] issueRequired;
	/**
	 * Current tick state per row, written by onCheckedChanged and restored each time the row is
	 * bound.
	 */
	boolean[] checked;
		
	public ReceiptLineAdapter(PurchaseOrderReceiptList list, CustomizableActivity activity) {
		super(activity, R.layout.purchase_order_receipt_list_item);
		receiptList = list;
	}

	/**
	 * Decision order: serial tracking first, then lot tracking, then an inventory part without a
	 * single default location, then the plain case. Only two cases set edit_allow: the lot branch
	 * with a usable lot number and location, and the plain branch. Example: a lot-tracked
	 * inventory part with lot number "*" shows the lot message and stays unclickable, even if it
	 * has exactly one default location.
	 */
	@Override
	protected final void customBindView(View view, SparseArray viewArray, Context context, Cursor cursor) {
		// set the text in the info column
		TextView infoView = (TextView)viewArray.get(R.id.purchaseorderlinenew__info);
		
		boolean edit_allow = false;
		boolean issue_required = false;
		
		// Any value other than the exact text TRUE, including null, counts as not an inventory
		// part.
		boolean isInventoryPart = "TRUE".equals(cursor.getString(cursor.getColumnIndex("purchase_order_line_new__inventory_part_db")));
		
		// Disable receipt if a single default location cannot be found.
		boolean singleDefaultLocation = "1".equals(cursor.getString(cursor.getColumnIndex("inventory_location_count__location_count")));
		
		// if the serial control is on, no location/lot_batch_no/serial validation should be done no the device. 
		// Just show a simple message.
		if ("SERIAL TRACKING".equals(cursor.getString(cursor.getColumnIndex("purchase_part__serial_tracking")))) {
			// Serial-tracked lines never get edit_allow, so their checkbox stays unclickable.
			infoView.setText(R.string.POReceiptInfoSerialNoReq);			
		}
		// if lot tracking, lot batch no cannot be empty but can be anything apart from '*'
		// If this is an inventory part you still have to check the location
		else if ("LOT TRACKING".equals(cursor.getString(cursor.getColumnIndex("purchase_part__lot_tracking")))) {
			String lotBatchNo = cursor.getString(cursor.getColumnIndex("purchase_order_line_new__lot_batch_no"));
			if (TextUtils.isEmpty(lotBatchNo) || "*".equals(lotBatchNo)) {
				// If there's no lot batch no, let's not show too many details
				infoView.setText(R.string.POReceiptInfoLotbatchNoReq);
			}
			else if (isInventoryPart && !singleDefaultLocation) {
				// Inventory part without a single default location
				infoView.setText(R.string.POReceiptInfoLocationNoReq);
			}
			else { // we have a lot batch no, let's show a summary
				edit_allow = true;
				infoView.setText(R.string.POReceiptInfoAvailableToReceipt);
			}
		}
		else if (isInventoryPart && !singleDefaultLocation) {
			// Reached for an untracked inventory part when the location count is not exactly "1",
			// for example zero, two or null; edit_allow stays false.
			infoView.setText(R.string.POReceiptInfoLocationNoReq);
		}
		// no serial or lot control
		else {
			String partNo = cursor.getString(cursor.getColumnIndex("purchase_order_line_new__part_no"));
			String demandOrderNo = cursor.getString(cursor.getColumnIndex("purchase_order_line_new__demand_order_no"));
			String inventoryPartText = cursor.getString(cursor.getColumnIndex("purchase_order_line_new__inventory_part_db"));

			// if this is a customer order receipt line, show receive and issue info
			if (!TextUtils.isEmpty(partNo) && !TextUtils.isEmpty(demandOrderNo) && "TRUE".equals(inventoryPartText)) {
				// The resource text is a format pattern, and the demand order number is filled
				// into it.
				String info = receiptList.getString(R.string.POReceiptInfoAvailableToReceiptAndIssue);
				info = String.format(info, demandOrderNo);
				infoView.setText(info);
				// Marks the row so that onCheckedChanged can tell whether the whole selection
				// needs receive-and-issue handling.
				issue_required = true;
				edit_allow = true;
			}
			// else just show basic info
			else {
				edit_allow = true;
				infoView.setText(R.string.POReceiptInfoAvailableToReceipt);
			}
		}
		// Store checkbox information.
		CheckBox itemCheckBox = (CheckBox)viewArray.get(R.id.itemselected);
		int cursorPosition = cursor.getPosition();
		// The tag carries the cursor position, which onCheckedChanged uses to find this row's slot
		// in checked.
		itemCheckBox.setTag(cursorPosition);
		// The listener is attached before setChecked below. So when restoring the state changes
		// the box, onCheckedChanged runs for this row, rewrites checked at the row's own tag and
		// refreshes the receive buttons.
		itemCheckBox.setOnCheckedChangeListener(this);
		// Arrays are indexed by cursor position, so onDataLoaded must already have sized them to
		// getCount().
		clickable[cursorPosition] = edit_allow;
		issueRequired[cursorPosition] = issue_required;
			// In the assigned or work-done state every checkbox is cleared and disabled, whatever
			// the row's own flags say. objState is read statically from PurchaseOrderReceiptList.
			if (WorkFlowStates.assigned.equals(PurchaseOrderReceiptList.objState)
					|| WorkFlowStates.workDone.equals(PurchaseOrderReceiptList.objState)) {
				itemCheckBox.setChecked(false);
				itemCheckBox.setClickable(false);
				itemCheckBox.setEnabled(false);
			} else {
				// Otherwise the saved tick is restored and clickability follows the row's flag,
				// while the box itself stays enabled.
				itemCheckBox.setChecked(checked[cursorPosition]);
				itemCheckBox.setClickable(clickable[cursorPosition]);
				itemCheckBox.setEnabled(true);
			}
	}
	
	/**
	 * Looks up the current work order number, its decoded form, and the note stored for it in
	 * mobile_separate_work_order, then builds a three-table select.
	 */
	@Override
	protected final TransactionGroup defineForm() {
		String newWOId = ValueLookup.getValue("work_order", "wo_no");
		String decodedWO = WorkOrderUtils.getPdaWoNo(newWOId);
		String woNum = DatabaseAccess.queryValue("mobile_separate_work_order", "note", "wo_no='" + newWOId + "'");
		ArrayList items = new ArrayList();
		
		TableTransaction purchase_order_line_new = new TableTransaction("purchase_order_line_new", OperationType.SELECT);
		
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__order_no, "order_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__line_no, "line_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__release_no, "release_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__vender_name, "vendor_name", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__part_no, "part_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__due_at_dock, "due_at_dock", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__unit_meas, "unit_meas", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__description, "description", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__contract, "contract", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__lot_batch_no, "lot_batch_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__condition_code, "condition_code", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__qty_received, "qty_received", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__location_no, "location_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__receive_flag, "receive_flag", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__addr_flag, "addr_flag", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__serial_no, "serial_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__demand_order_no, "demand_order_no", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__inventory_part_db, "inventory_part_db", false, String.class, false, ""));
		purchase_order_line_new.items.add(new ColumnInfo(R.id.purchase_order_line_new__metrix_row_id, "metrix_row_id", false, String.class, false, ""));

		// add filter on due_at_dock
		purchase_order_line_new.filters.add(new ColumnFilter("due_at_dock", ComparisonOperator.GREATER_THAN, "0", Integer.TYPE));
		// when opened from the stock info tab, only show lines of that order
		// runs from the base constructor, before receiptList is set: the list is the activity
		if ("STOCK_INFO_TAB".equals(((PurchaseOrderReceiptList) activity).initiatedFrom)) {
			purchase_order_line_new.filters.add(new ColumnFilter("order_no", ComparisonOperator.EQUALS, ((PurchaseOrderReceiptList) activity).orderNo, String.class));
		}

		// sort order_no asc, line_no asc
		purchase_order_line_new.sortColumns.add(new OrderDef("order_no", "asc"));
		purchase_order_line_new.sortColumns.add(new OrderDef("line_no", "asc"));

		// filter on demand_order_no == /*current_wo_no*/
		if (newWOId.startsWith("N") && (!StringUtils.isNullOrEmpty(decodedWO))) {
			// A work order number that starts with N and decodes to a non-empty value is matched
			// through its note from mobile_separate_work_order, not through the number itself.
			purchase_order_line_new.filters.add(new ColumnFilter("demand_order_no", ComparisonOperator.EQUALS, woNum, String.class));
		}
		else if (!TextUtils.isEmpty(newWOId)) {
			// Otherwise a non-empty number is matched directly. An empty number adds no demand
			// filter, so lines from all orders are shown.
			purchase_order_line_new.filters.add(new ColumnFilter("demand_order_no", ComparisonOperator.EQUALS, newWOId, String.class));
		}
		items.add(purchase_order_line_new);
		TableTransaction purchase_part = new TableTransaction("purchase_part", OperationType.SELECT);
		purchase_part.items.add(new ColumnInfo(R.id.purchase_order_line_new__lot_tracking, "lot_tracking", false, String.class, false, ""));
		purchase_part.items.add(new ColumnInfo(R.id.purchase_order_line_new__serial_tracking, "serial_tracking", false, String.class, false, ""));
		purchase_part.items.add(new ColumnInfo(R.id.purchase_order_line_new__condition_code_usage, "condition_code_usage", false, String.class, false, ""));
		// join with purchase_order_line_new on part_no and contract
		purchase_part.joins.add(new ForeignKeyJoin("purchase_order_line_new", "part_no", "part_no", JoinType.LEFT_OUTER));
		// Left outer joins keep lines whose part has no purchase_part row; their tracking columns
		// are then null and fall through to the later branches in customBindView.
		purchase_part.joins.add(new ForeignKeyJoin("purchase_order_line_new", "contract", "contract", JoinType.LEFT_OUTER));
		items.add(purchase_part);
		// Location count for the storing purchase order.
		TableTransaction partLocationCount = new TableTransaction("inventory_location_count", OperationType.SELECT);
		// customBindView reads this value as inventory_location_count__location_count and treats
		// only "1" as a single default location.
		partLocationCount.items.add(new ColumnInfo(0, "location_count", false, String.class, false, ""));
		// join with the purchase_order_line_new by contract
		partLocationCount.joins.add(new ForeignKeyJoin("purchase_order_line_new", "contract", "contract", JoinType.LEFT_OUTER));
		// Relate to picking and arrival location types based on the purchase_order_line_new__inventory_part_db.
		partLocationCount.joins.add(new ForeignKeyJoin("purchase_order_line_new","inventory_location_count.location_type = " +
				"(case when purchase_order_line_new__inventory_part_db = 'TRUE' then 'PICKING' else 'ARRIVAL' end)", JoinType.LEFT_OUTER));
		// A line with no matching count row gets a null count through the left outer join. For an
		// inventory part this blocks receipt.
		items.add(partLocationCount);
		return new TransactionGroup(items);
	}

	/**
	 * Example: rows A (issue required) and B (not) are both ticked. The first loop finds A and
	 * sets the flag, and the second loop finds B and clears it, so the buttons get (true, false).
	 * With only A ticked they get (true, true).
	 */
	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		boolean anyItemSelected = false;
		boolean allIssuedRequired = false;
		// Handle the changed selection.
		int currentId = (Integer)checkBox.getTag();
		checked[currentId] = isChecked;
		// Enable or disable the receive button depending on if there is a selected item.
		if(!isChecked) {
			for (boolean selectedItem : checked) {
				if(selectedItem) {
					anyItemSelected = true;
					break;
				}
			}
		}
		else
			anyItemSelected = true;

		// Determine if the whole selection require issue changes
		for (int i = 0; i < checked.length; i++)
			if(checked[i] && issueRequired[i])
				allIssuedRequired = true;

		// Second pass: any ticked row without an issue requirement clears the flag. So the flag is
		// true only when at least one row is ticked and every ticked row needs an issue.
		if(allIssuedRequired) {
			for (int i = 0; i < checked.length; i++)
				if(checked[i] && !issueRequired[i])
					allIssuedRequired = false;
		}

		receiptList.setReceiveButtonsEnabled(anyItemSelected,allIssuedRequired);
	}

	@Override
	protected final void onDataLoaded() {
		// Each load replaces the arrays with fresh all-false ones, so earlier ticks and flags are
		// dropped.
		this.clickable = new boolean[getCount()];
		this.issueRequired = new boolean[getCount()];
		this.checked = new boolean[getCount()];
	}
}

/*
 * Runs an Android form screen that records part returns against the current work order as rows of
 * mobile_work_order_returns, together with a read-only part description from mobile_sync_part.
 * defineForm binds the fields to columns and decides whether an existing row may still be edited.
 * defaultValues fills a new row from the work order header. onFocusChange opens lookup screens and
 * onActivityResult adjusts the quantity after a serial pick. onClick runs validateReturn before
 * each save, and applyTrackingVisibility shows the serial, lot/batch and condition code fields
 * according to the part's tracking flags.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.PartOwnershipEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Screen for entering part returns of a work order. Serial no, lot/batch no and condition code
 * fields are shown depending on the tracking settings of the selected part.
 */

public class WorkOrderReturns extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
	// Layout Items
	private Button saveButton, nextButton, viewPreviousButton, updateButton;
	/**
	 * Each of these is looked up by id in onCreate, and most get their listeners in setListeners.
	 */
	private EditText partNoEditText, qtyToReturnEditText, contractEditText, serialNoEditText, lotBatchNoEditText;
	/**
	 * Wrappers that applyTrackingVisibility shows or hides; defaultValues hides all three, so it
	 * needs them to be assigned in onCreate first.
	 */
	private ViewGroup conditionCodeLayout, serialNoLayout, lotBatchNoLayout;

	/**
	 * Set in defaultValues from the work order header; company filters the contract lookup and the
	 * allowed-site check in validateReturn.
	 */
	private String contract, company, woNo;
	/**
	 * Starts true and is recomputed in defineForm; false once the stored row has a returned
	 * quantity above zero, which makes the part no read only in updateLayoutState.
	 */
	private boolean dataEditable = true;
	/**
	 * Holds the most recent serial no lookup so onActivityResult can tell, by reference, whether
	 * the returning lookup was the serial one.
	 */
	private SelectQuery serialLookupDef;
	/**
	 * Filled only in defaultValues; while it is null or empty, defineForm and displayPreviousCount
	 * match rows on wo_no instead.
	 */
	private String pdaWoNo;

	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> forms;
		forms = new ArrayList<TableTransaction>();
		TableTransaction formDefinition;

		// Without an activity definition the form always starts as a new insert with no row
		// filters.
		if (mActivityDef != null) {
			formDefinition = new TableTransaction("mobile_work_order_returns", mActivityDef.transactionType);

			if (mActivityDef.keys != null) {
				// Work order numbers starting with "N" are matched on pda_wo_no when one is known;
				// otherwise, or while the pdaWoNo field is still empty, the row is found by wo_no.
				if(((String) mActivityDef.keys.get("wo_no")).startsWith("N") && !StringUtils.isEmpty(pdaWoNo)){
					formDefinition.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
				} else 
				formDefinition.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String) mActivityDef.keys.get("wo_no"), String.class));
				// Together with the work order filter above, pda_line_no picks the single return
				// row being opened.
				formDefinition.filters.add(new ColumnFilter("pda_line_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_line_no")), double.class));
				formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__metrix_row_id, "metrix_row_id", false, double.class, "Metrix Row ID"));
			}

		} else {
			formDefinition = new TableTransaction("mobile_work_order_returns", OperationType.INSERT);
		}

		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__pda_line_no, "pda_line_no", true, double.class, true, getDisplayText(R.string.PdaLineItemNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__part_no, "part_no", true, String.class, CaseConversion.UPPER, "", getDisplayText(R.string.PartNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__contract, "contract", true, String.class, getDisplayText(R.string.Contract)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__ownership, "part_ownership", false, String.class, getDisplayText(R.string.Ownership)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__condition_code, "condition_code", false, String.class, CaseConversion.UPPER, "", "condition_code", "condition_code", "description", "", "", "C"));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__serial_no, "serial_no", false, String.class, CaseConversion.UPPER, "", getDisplayText(R.string.SerialNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__lb_no, "lot_batch_no", false, String.class, CaseConversion.UPPER, "", getDisplayText(R.string.LotBatchNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__configuration_id, "configuration_id", false, String.class, getDisplayText(R.string.WoReturnConfigNo)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__qty_returned, "qty_returned", false, double.class, getDisplayText(R.string.WoReturnReturnedQty)));
		formDefinition.items.add(new ColumnInfo(R.id.mobile_work_order_returns__qty_to_return, "qty_to_return", true, double.class, getDisplayText(R.string.PlannedQty)));
		
		// Read-only join that fills the part description from mobile_sync_part on matching part_no
		// and contract.
		TableTransaction partsTable = new TableTransaction("mobile_sync_part", OperationType.SELECT);
		partsTable.joins.add(new ForeignKeyJoin("mobile_work_order_returns", "part_no", "part_no", JoinType.LEFT_OUTER));
		partsTable.joins.add(new ForeignKeyJoin("mobile_work_order_returns", "contract", "contract", JoinType.LEFT_OUTER));
		partsTable.items.add(new ColumnInfo(R.id.mobile_sync_part__part_desc, "part_desc", false, String.class, getDisplayText(R.string.Description)));

		forms.add(formDefinition);
		forms.add(partsTable);

		mFormDef = new TransactionGroup(forms);


		boolean editable = true;
		if(mActivityDef != null && mActivityDef.keys != null){
			// These locals shadow the woNo and pdaWoNo fields; here pdaWoNo comes from
			// WorkOrderUtils rather than from the field set in defaultValues.
			String woNo = ValueLookup.lookupValue("work_order", "wo_no");
			String pdaWoNo = WorkOrderUtils.getPdaWoNo(woNo);
			
			String pdaLineNo = String.valueOf(mActivityDef.keys.get("pda_line_no"));
			// Reads the stored qty_returned of the opened row using the same pda_wo_no or wo_no
			// rule as the form filter; a missing value counts as 0.
			Number qtyReturnedVal = NumberUtils.parseNumber(DatabaseAccess.queryValue("mobile_work_order_returns", "qty_returned", woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo)? "pda_wo_no=" + DatabaseUtils.sqlEscapeString(pdaWoNo) + " AND pda_line_no=" + DatabaseUtils.sqlEscapeString(pdaLineNo) : "wo_no=" + DatabaseUtils.sqlEscapeString(woNo) + " AND pda_line_no=" + DatabaseUtils.sqlEscapeString(pdaLineNo)));
			if(qtyReturnedVal == null){
				qtyReturnedVal = 0;
			}
			else if(qtyReturnedVal == null){
				qtyReturnedVal = 0;
			}
			
			// Example: a stored qty_returned of 2 gives editable false, while 0 or no value keeps
			// the row editable.
			editable = !(qtyReturnedVal.doubleValue() > 0);
		}
		dataEditable = editable;
	}

	/**
	 * Validates the form data: the site must be allowed for the company, the quantity to return
	 * must be positive, configurable and serial tracked parts must be returned one at a time,
	 * non serial tracked parts must not be issued or already returned as repair parts, and a
	 * serial no must not be returned twice for the same part.
	 *
	 * @return the warning message, or an empty string when the data is valid
	 */
	private String validateReturn(final Activity activity, final ViewGroup layout) {
		// Stays empty, so reaching the end of the method means no check failed.
		String msg = "";
		String configurableUsage = "";
		String woNo = ViewBinder.getValue(R.id.mobile_work_order_returns__wo_no, layout);
		String partNo = ViewBinder.getValue(R.id.mobile_work_order_returns__part_no, layout);
		String contract = ViewBinder.getValue(R.id.mobile_work_order_returns__contract, layout);
		String serialNo = ViewBinder.getValue(R.id.mobile_work_order_returns__serial_no, layout);
		Number qtyToReturn = NumberUtils.parseNumber(ViewBinder.getValue(R.id.mobile_work_order_returns__qty_to_return, layout));
		String lb = ViewBinder.getValue(R.id.mobile_work_order_returns__lb_no, layout);

		String company = this.company;
		// Confirms that the entered site is one of the user's allowed sites for the work order's
		// company.
		Hashtable<String, String> siteDescs = DatabaseAccess.queryHashtable("mobile_user_allowed_site", new String[] { "contract" }, "company =" + DatabaseUtils.sqlEscapeString(String.valueOf(company)) + " and contract =" + DatabaseUtils.sqlEscapeString(String.valueOf(contract)));
		String authorizedContractValue = siteDescs.get("contract");

		String siteMatchMsg = "";

		// When no allowed-site row matches, the message is returned at once and none of the part
		// checks run.
		if (StringUtils.isEmpty(authorizedContractValue)) {
			siteMatchMsg = String.format(activity.getString(R.string.ContractIsValid), authorizedContractValue);
			return siteMatchMsg;
		}

		String serialTracking, engSerialTracking, confUsage, recISSerialTr;

		// authorizedContractValue is known to be non-empty here, so only the part no decides
		// whether the part record is read.
		if (!StringUtils.isEmpty(partNo) && !StringUtils.isEmpty(authorizedContractValue)) {
			Hashtable<String, String> parts = WorkOrderMaterialActions.getSyncPart(partNo, authorizedContractValue);

			serialTracking = parts.get("serial_tracking");
			engSerialTracking = parts.get("eng_serial_tracking");
			confUsage = parts.get("configurable_usage");
			configurableUsage = confUsage;
			recISSerialTr = parts.get("rec_iss_serial_tracking");

			// Engineering serial tracking or receipt/issue serial tracking set to "1" each make
			// the part count as serial tracked; for example serial_tracking "0" with
			// rec_iss_serial_tracking "1" still requires a quantity of 1 and the duplicate serial
			// check.
			if ("1".equals(engSerialTracking)) {
				serialTracking = "1";
			}

			if ("1".equals(recISSerialTr)) {
				serialTracking = "1";
			}
		} else {
			serialTracking = "";
		}

		if (!StringUtils.isEmpty(partNo)) {
			// A quantity that cannot be parsed skips this check; 0 or any negative value is
			// rejected.
			if (qtyToReturn != null && qtyToReturn.doubleValue() <= 0) {
				return String.format(activity.getString(R.string.QtyToReturnValueWarning));
			}

			// Configurable parts must be returned one at a time; for example a quantity of 3 fails
			// here, while 0 has already failed above.
			if ("1".equals(configurableUsage)) {
				if (qtyToReturn != null && qtyToReturn.doubleValue() != 1) {
					if (qtyToReturn.doubleValue() > 0) {
						return String.format(activity.getString(R.string.WoReturnPartConfigWarning));
					}
				}
			}

			// Parts that are not serial tracked are rejected when the work order still has the
			// part issued, or when a return row already flags it as a repair part.
			if (!"1".equals(serialTracking)) {
				if (WorkOrderMaterialActions.hasIssuedParts(woNo, partNo)) {
					return String.format(activity.getString(R.string.WoReturnPartIssedWarning), partNo);
				}
				else{
					StringBuilder query = new StringBuilder();
					query.append("select count(*) as count" + " from ").append("mobile_work_order_returns");
	
					query.append(" where wo_no = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(woNo)));
	
					query.append(" and part_no = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(partNo)));
	
					query.append(" and repair_part_flag is not null and repair_part_flag='TRUE'");
	
					// A count query always yields exactly one row, so the first record holds the
					// count.
					Hashtable<String, String> rowParts = (Hashtable<String, String>) DatabaseAccess.getRecords(query.toString()).get(0);
					boolean isValidCount = false;
	
					String countStr = StringUtils.getField(rowParts, "count");
	
					// An empty count leaves isValidCount false and the return passes this check.
					if (!StringUtils.isEmpty(countStr)) {
						int count = Integer.parseInt(countStr);
						isValidCount = count > 0 ? true : false;
					}
	
					if (isValidCount) {
						return String.format(activity.getString(R.string.WoReturnPartCroWarning), partNo, woNo);
					}
				}
				
			}

			if ("1".equals(serialTracking)) {
				boolean isSnExist = false;
				StringBuffer modifiedWoNos = new StringBuffer("");
				// Serial tracked parts also need a quantity of exactly 1; for example 2 fails, and
				// values at or below 0 were caught earlier.
				if (qtyToReturn != null && qtyToReturn.doubleValue() != 1) {
					if (qtyToReturn.doubleValue() > 0) {
						return String.format(activity.getString(R.string.WoReturnQtyToRetWarning), partNo);
					}
				}

				// The duplicate check runs only when a serial no is entered; the lot/batch no
				// narrows the match only when it is filled as well.
				if (!StringUtils.isEmpty(serialNo)) {
					StringBuilder strBUilder = new StringBuilder();

					strBUilder.append("part_no = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(partNo)));

					if (!StringUtils.isEmpty(serialNo)) {
						strBUilder.append(" and serial_no = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(serialNo)));
					}

					if (!StringUtils.isEmpty(serialNo) && !StringUtils.isEmpty(lb)) {
						strBUilder.append(" and lot_batch_no = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(lb)));
					}

					String[] columns = new String[] { "wo_no" };
					// The filter has no work order condition, so a matching return row on any work
					// order counts as a duplicate.
					Hashtable<String, String> returns = DatabaseAccess.queryHashtable("mobile_work_order_returns", columns, strBUilder.toString());

					if (returns != null && returns.size() > 0) {
						isSnExist = true;
						// The work order of the matching row is put into the warning so the user
						// can find the earlier return.
						modifiedWoNos.append(returns.get("wo_no"));
					}
					if (isSnExist) {
						return getResources().getString(R.string.WoReturnSerialExist, serialNo, partNo, modifiedWoNos.toString());
					}
				}
			}
		}

		return msg;
	}
	
	/**
	 * Returns the highest pda_line_no stored for the work order, or 0 when there are no rows or
	 * the maximum is null.
	 */
	private static int getLastPdaLineNo(String woNo)
	{
    	int lineNo = 0;
		String pdaWoNo = null;
    	Cursor cursor = null;
    	try {
    		// The aggregate yields one row; the loop keeps the value of the last row read, which
    		// is that maximum.
    		String sql = "select max(pda_line_no) from mobile_work_order_returns where wo_no= '"+woNo+"'";
    		cursor = DatabaseAccess.query(sql, null);
    		if (null == cursor) { return lineNo; }
    		if (!cursor.moveToFirst()) { return lineNo; }
    		while (!cursor.isAfterLast()) {
    			pdaWoNo = cursor.getString(0);
    			cursor.moveToNext();
    		}
        }
        finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }
    	 if(!StringUtils.isEmpty(pdaWoNo)){
    		 lineNo = Integer.parseInt(pdaWoNo);
    	 }
    	
		return lineNo;
	}

	/**
	 * Reads the returned quantity shown on screen, not the stored one; empty or 0 gives false, and
	 * any positive value such as 0.5 gives true.
	 */
	private boolean hasReturnedQty() {
		boolean hasReturnedQty = false;
		String returnedQty = ViewBinder.getValue(R.id.mobile_work_order_returns__qty_returned, mLayout);
		if (!StringUtils.isEmpty(returnedQty)) {
			Number returedValue = NumberUtils.parseNumber(returnedQty);
			if (returedValue.doubleValue() > 0) {
				hasReturnedQty = true;
			}
		}
		return hasReturnedQty;
	}

	/**
	 * Fills the default values of a new return and hides the tracking layouts
	 */
	@Override
	protected void defaultValues() {
		super.defaultValues();

		// The header supplies the contract used as the default site and the company that restricts
		// the site lookup and validation.
		woNo = ValueLookup.lookupValue("work_order", "wo_no");
		Hashtable<String, String> workOrderHeader = WorkOrderMaterialActions.getWorkOrderHeader(woNo);
		contract = workOrderHeader.get("contract");
		company = workOrderHeader.get("company");
		
		// The work order type setting picks the table that holds the pda_wo_no for this work
		// order.
		if((WorkOrderType) AppState.SettingsValues.getSetting("work_order_type") == WorkOrderType.Route)
			pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
		else
			pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
		

		// Defaults are written only for new rows, so an opened row keeps its stored values.
		if (mActivityDef == null || mActivityDef.transactionType == OperationType.INSERT) {
			try {
				ViewBinder.setValue(R.id.mobile_work_order_returns__wo_no, mLayout, woNo);
				ViewBinder.setValue(R.id.mobile_work_order_returns__pda_wo_no, mLayout, pdaWoNo);
				ViewBinder.setValue(R.id.mobile_work_order_returns__qty_to_return, mLayout, "1");
				ViewBinder.setValue(R.id.mobile_work_order_returns__qty_returned, mLayout, "0");
				ViewBinder.setValue(R.id.mobile_work_order_returns__contract, mLayout, contract);
				// The new row takes the line after the highest one already stored for the work
				// order, starting at 1.
				int nextPdaLineId = getLastPdaLineNo(woNo) + 1;
				ViewBinder.setValue(R.id.mobile_work_order_returns__pda_line_no, mLayout, String.valueOf(nextPdaLineId));
				ViewBinder.setValue(R.id.mobile_work_order_returns__ownership, mLayout, PartOwnershipEnumeration.companyOwned.getValue());
				// "*" as configuration id
				ViewBinder.setValue(R.id.mobile_work_order_returns__configuration_id, mLayout, "*");

			} catch (Exception e) {
				traceError(e);
			}
		}
		
		// Set the layouts to gone until user select a part
		serialNoLayout.setVisibility(View.GONE);
		lotBatchNoLayout.setVisibility(View.GONE);
		conditionCodeLayout.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
		if (requestCode == 1026) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {

				// Each lookup launched from onFocusChange stores its query under the lookupDef
				// setting, so this holds the lookup that just returned.
				SelectQuery lookup = (SelectQuery) AppState.SettingsValues.getSetting("lookupDef");

				// Only the serial no lookup updates the quantity
				if (lookup != serialLookupDef) {
					return;
				}
				try {
					String sn = ViewBinder.getText(serialNoEditText);
					String lb = ViewBinder.getText(lotBatchNoEditText);
					if (!StringUtils.isEmpty(sn)) {
						// Setting Qty to return to '1'
						ViewBinder.setValue(R.id.mobile_work_order_returns__qty_to_return, mLayout, "1");
						// A serial pick can copy "*" into the lot/batch field; it is cleared so
						// the field stays empty instead.
						if ("*".equals(lb)) {
							ViewBinder.setValue(R.id.mobile_work_order_returns__lb_no, mLayout, "");
						}
					}
				} catch (Exception e) {
					traceError(e);
				}
			}
		}
	}

	/**
	 * Handles the click events
	 */
	@Override
	public void onClick(final View v) {
		SyncKey key;
		String msg = "";
		switch (v.getId()) {
		// This save the current data and shows a message on successful save
		case R.id.save:
			// The save goes ahead only when validateReturn returns an empty message; otherwise the
			// warning is shown and nothing is written.
			msg = validateReturn(this, mLayout);
			if (StringUtils.isEmpty(msg)) {
				// The sync key uses the table and its wo_no column.
				key = SyncKey.create("mobile_work_order_returns", "wo_no");
				if (UpdateManager.save(this, mLayout, mFormDef, key, false, WorkOrderReturns.class, true, getDisplayText(R.string.WoReturnActionTitle)).equals(ResultStatus.SUCCESSFUL)) {
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.view_previous_entries:
			Intent listIntent = ActivityNavigator.createIntent(this, WorkOrderReturnsList.class);
			// Clearing the top brings an existing list screen forward instead of stacking a new
			// one; the extra tells the list how it was opened.
			listIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			listIntent.putExtra("NAVIGATE_FROM", "VIEW_PREVIOUS");
			startActivity(listIntent);
			break;

		case R.id.next:
			// With unchanged values the screen moves straight to the list without validating or
			// saving; changed values are validated and saved first.
			if (anyOnStartValuesChanged()) {
				key = SyncKey.create("mobile_work_order_returns", "wo_no");
				msg = validateReturn(this, mLayout);
				if (StringUtils.isEmpty(msg)) {
					if (UpdateManager.save(this, mLayout, mFormDef, key, true, WorkOrderReturns.class, false, getDisplayText(R.string.WoReturnActionTitle)).equals(ResultStatus.SUCCESSFUL)) {
					}
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			} else {
				startActivity(ActivityNavigator.createIntent(this, WorkOrderReturnsList.class));
			}
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the layout
		setContentView(R.layout.work_order_returns);

		// mLayout is the container that ViewBinder reads and writes field values through
		// throughout the class.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		conditionCodeLayout = (ViewGroup) findViewById(R.id.condition_code_layout);
		serialNoLayout = (ViewGroup) findViewById(R.id.serial_no_layout);
		lotBatchNoLayout = (ViewGroup) findViewById(R.id.lb_no_layout);

		saveButton = (Button) findViewById(R.id.save);
		updateButton = (Button) findViewById(R.id.update);
		nextButton = (Button) findViewById(R.id.next);

		partNoEditText = (EditText) findViewById(R.id.mobile_work_order_returns__part_no);
		contractEditText = (EditText) findViewById(R.id.mobile_work_order_returns__contract);
		serialNoEditText = (EditText) findViewById(R.id.mobile_work_order_returns__serial_no);
		qtyToReturnEditText = (EditText) findViewById(R.id.mobile_work_order_returns__qty_to_return);
		viewPreviousButton = (Button) findViewById(R.id.view_previous_entries);
		lotBatchNoEditText = (EditText) findViewById(R.id.mobile_work_order_returns__lb_no);
		qtyToReturnEditText.setFilters(new InputFilter[] { new MaxDigitsInputFilter(15, 8) });

	}

	/**
	 * Handles the View OnFocusChange event
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		// Only handle the on focus events
		if (!hasFocus) {
			// Forget about losing focus
			return;
		}
		SelectQuery lookup;

		// Every lookup builds a query, posts it and the parent layout through AppState, and starts
		// the Lookup screen with request code 1026, the code onActivityResult checks.
		if (v.getId() == R.id.mobile_work_order_returns__part_no) {

			// Build the lookup definition
			String contractValue = ViewBinder.getValue(R.id.mobile_work_order_returns__contract, mLayout);
			lookup = new SelectQuery("mobile_sync_part");
			lookup.joins.add(new ColumnDefinition("part_no", R.id.mobile_work_order_returns__part_no));
			lookup.joins.add(new ColumnDefinition("part_desc", R.id.mobile_sync_part__part_desc));
			lookup.joins.add(new ColumnDefinition("contract", R.id.mobile_work_order_returns__contract));
			// Parts are limited to the entered site when one is filled; with an empty site all
			// sites are offered.
			if (!StringUtils.isEmpty(contractValue))
				lookup.conditions.add(new QueryCondition("contract", "=", contractValue));
			lookup.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.PartNo);
			lookup.groupBy = ViewBinder.getValue(R.id.mobile_work_order_returns__part_no, mLayout);
			// Rows are made distinct only when part and tracking validation enforcement is off;
			// the same rule applies to the lot/batch and serial lookups.
			lookup.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();

			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.setSetting("lookupDef", lookup);
			AppState.SettingsValues.setSetting("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);
		} else if (v.getId() == R.id.mobile_work_order_returns__contract) {
			// Build the lookup definition
			lookup = new SelectQuery("mobile_user_allowed_site");
			lookup.joins.add(new ColumnDefinition("contract", R.id.mobile_work_order_returns__contract));
			lookup.joins.add(new ColumnDefinition("descr"));
			lookup.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.Contract);
			lookup.orderBy = FormLayout.OneColumnTwoRows;

			// Sites are limited to the work order's company when it is known.
			if (!StringUtils.isEmpty(company)) {
				lookup.conditions.add(new QueryCondition("company", "=", company));
			}
			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);

			AppState.SettingsValues.setSetting("lookupDef", lookup);
			AppState.SettingsValues.setSetting("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);
		} else if (v.getId() == R.id.mobile_work_order_returns__lb_no) {
			String partNo = ViewBinder.getValue(R.id.mobile_work_order_returns__part_no, mLayout);
			// Build the lookup definition
			lookup = new com.dorravo.architecture.data.SelectQuery("mobile_lot_batch_returns_parts_lov");
			lookup.joins.add(new com.dorravo.architecture.data.ColumnDefinition("mobile_lot_batch_returns_parts_lov.lb_no", R.id.mobile_work_order_returns__lb_no));
			lookup.joins.add(new com.dorravo.architecture.data.ColumnDefinition("mobile_lot_batch_returns_parts_lov.lb_no", R.id.mobile_work_order_returns__lb_no));
			lookup.orders.add(new com.dorravo.architecture.data.OrderDef("mobile_lot_batch_returns_parts_lov.lb_no", "asc"));
			lookup.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.LotBatchNo);
			lookup.orderBy = FormLayout.OneColumnTwoRows;
			lookup.groupBy = ViewBinder.getValue(R.id.mobile_work_order_returns__lb_no, mLayout);
			lookup.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
			// Lot/batch numbers are limited to the chosen part when one is entered.
			if (!StringUtils.isEmpty(partNo))
				lookup.conditions.add(new QueryCondition("mobile_lot_batch_returns_parts_lov.part_no", "=", partNo));

			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.setSetting("lookupDef", lookup);
			AppState.SettingsValues.setSetting("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);
		} else if (v.getId() == R.id.mobile_work_order_returns__serial_no) {
			String partNo = ViewBinder.getValue(R.id.mobile_work_order_returns__part_no, mLayout);
			// Build the lookup definition
			serialLookupDef = new com.dorravo.architecture.data.SelectQuery("mobile_serial_returns_parts_lov");
			serialLookupDef.joins.add(new com.dorravo.architecture.data.ColumnDefinition("mobile_serial_returns_parts_lov.serial_no", R.id.mobile_work_order_returns__serial_no));
			serialLookupDef.joins.add(new com.dorravo.architecture.data.ColumnDefinition("mobile_serial_returns_parts_lov.serial_no", R.id.mobile_work_order_returns__serial_no));
			serialLookupDef.joins.add(new com.dorravo.architecture.data.ColumnDefinition("mobile_serial_returns_parts_lov.lb_no", R.id.mobile_work_order_returns__lb_no));
			serialLookupDef.orders.add(new com.dorravo.architecture.data.OrderDef("mobile_serial_returns_parts_lov.serial_no", "asc"));
			serialLookupDef.alias = StringUtils.buildLookupHelp(this, R.string.LookupHelpA, R.string.SerialNo);
			serialLookupDef.orderBy = FormLayout.OneColumnThreeRows;
			serialLookupDef.groupBy = ViewBinder.getValue(R.id.mobile_work_order_returns__serial_no, mLayout);
			if (!StringUtils.isEmpty(partNo))
				serialLookupDef.conditions.add(new QueryCondition("mobile_serial_returns_parts_lov.part_no", "=", partNo));

			// Only rows whose qty_onhand, cast to text, compares at or below "0" are offered.
			serialLookupDef.conditions.add(new QueryCondition("cast(mobile_serial_returns_parts_lov.qty_onhand as string)", "<=", "0"));
			serialLookupDef.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
			
			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.setSetting("lookupDef", serialLookupDef);
			AppState.SettingsValues.setSetting("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);
		}
	}

	/**
	 * Occurs when the activity starts
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Runs before the field reads below.
		finishIfWorkOrderNotExist();

		double qtyReturned = 0.0;
		String qtyReturnedVal = ViewBinder.getValue(R.id.mobile_work_order_returns__qty_returned, mLayout);

		Number qtyReturnedNum = NumberUtils.parseNumber(qtyReturnedVal);

		// A missing returned quantity counts as 0. A returned quantity other than 0 locks
		// the part no field.
		qtyReturned = qtyReturnedNum == null ? 0.0 : qtyReturnedNum.doubleValue();
		if (qtyReturned == 0.0) {
			partNoEditText.setEnabled(true);
		} else {
			partNoEditText.setEnabled(false);
		}

		// Set the value for help text
		helpText = getResources().getString(R.string.ScreenDescriptionReturns);
	}

	/**
	 * Initializes event listeners for the UI controls
	 */
	@Override
	protected void setListeners() {
		// Focus on the four text fields opens their lookups; the buttons all go through onClick.
		saveButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		viewPreviousButton.setOnClickListener(this);
		partNoEditText.setOnFocusChangeListener(this);
		contractEditText.setOnFocusChangeListener(this);
		serialNoEditText.setOnFocusChangeListener(this);
		lotBatchNoEditText.setOnFocusChangeListener(this);
		// Part no edits are watched by ReturnPartWatcher; the activity's own TextWatcher methods
		// are not registered here.
		partNoEditText.addTextChangedListener(new ReturnPartWatcher(this));
	}

	/**
	 * Sets the state of the layout
	 */
	@Override
	protected void updateLayoutState() {
		super.updateLayoutState();

		// An opened row shows its tracking fields without clearing them, and its site can no
		// longer be changed.
		if (mActivityDef != null && mActivityDef.transactionType == OperationType.UPDATE) {
			setupCommandButtons(BUTTON_STYLE_UPDATE);
			if (mActivityDef.keys != null) {
				String partNo = ViewBinder.getValue(R.id.mobile_work_order_returns__part_no, mLayout);
				String contract = ViewBinder.getValue(R.id.mobile_work_order_returns__contract, mLayout);
				applyTrackingVisibility(partNo, contract, false);
				super.setReadOnly(R.id.mobile_work_order_returns__contract);

				// dataEditable comes from defineForm, so a row with a stored returned quantity
				// keeps its part no locked.
				if (!dataEditable) {
					super.setReadOnly(R.id.mobile_work_order_returns__part_no);
				}
			}
		}

		// This runs in every mode: a returned quantity above zero gives the next button style,
		// anything else the save style.
		if (hasReturnedQty()) {
			setupCommandButtons(BUTTON_STYLE_NEXT);
		} else {
			setupCommandButtons(BUTTON_STYLE_SAVE);
		}
		mLayout.requestFocus();
	}

	/**
	 * The three TextWatcher methods are empty; part changes are handled by ReturnPartWatcher.
	 */
	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	/**
	 * Shows the condition code, serial no and lot/batch no fields according to the tracking
	 * settings of the part and optionally clears their values.
	 */
	final void applyTrackingVisibility(final String partNo, final String contract, final boolean clearFields) {
		// Both flags are overwritten from the part record below, so these initial values never
		// decide anything.
		boolean serialTracking = true;
		boolean lotBatchTracking = true;

		// Unlike validateReturn, rec_iss_serial_tracking is not read here, so only serial_tracking
		// or eng_serial_tracking show the serial field.
		Hashtable<String, String> syncPart = WorkOrderMaterialActions.getSyncPart(partNo, contract);

		String ctxConfigUsage = syncPart.get("condition_code_usage");

		serialTracking = "1".equals(syncPart.get("serial_tracking")) ? true : false;
		lotBatchTracking = "1".equals(syncPart.get("lot_batch_tracking")) ? true : false;

		if ("1".equals(syncPart.get("eng_serial_tracking"))) {
			serialTracking = true;
		}

		// A part without condition code usage hides the field and clears any value left from an
		// earlier part.
		if (!"1".equals(ctxConfigUsage)) {
			conditionCodeLayout.setVisibility(View.GONE);

			try {
				ViewBinder.setValue(R.id.mobile_work_order_returns__condition_code, mLayout, "");
			} catch (Exception e) {
				traceError(e);
			}
		} else {
			conditionCodeLayout.setVisibility(View.VISIBLE);
			// Once a quantity has been returned, the visible tracking fields and the quantity
			// become read only in every branch below.
			if (hasReturnedQty()) {
				super.setReadOnly(R.id.mobile_work_order_returns__condition_code);
				super.setReadOnly(R.id.mobile_work_order_returns__qty_to_return);
			}
		}

		try {
			// Serial No and Lot Batch No should be visible
			if (serialTracking && lotBatchTracking) {
				serialNoLayout.setVisibility(View.VISIBLE);
				lotBatchNoLayout.setVisibility(View.VISIBLE);
				if (clearFields) {
					ViewBinder.setValue(R.id.mobile_work_order_returns__serial_no, mLayout, "");
					ViewBinder.setValue(R.id.mobile_work_order_returns__lb_no, mLayout, "");
				}
				if (hasReturnedQty()) {
					super.setReadOnly(R.id.mobile_work_order_returns__serial_no);
					super.setReadOnly(R.id.mobile_work_order_returns__lb_no);
					super.setReadOnly(R.id.mobile_work_order_returns__qty_to_return);
				}
			} else if (serialTracking) {
				serialNoLayout.setVisibility(View.VISIBLE);
				lotBatchNoLayout.setVisibility(View.GONE);
				if (clearFields) {
					// With clearFields, the serial-only and lot/batch-only cases also reset the
					// quantity to 1; the other two cases leave it unchanged.
					ViewBinder.setValue(R.id.mobile_work_order_returns__qty_to_return, mLayout, "1");
					ViewBinder.setValue(R.id.mobile_work_order_returns__serial_no, mLayout, "");
					ViewBinder.setValue(R.id.mobile_work_order_returns__lb_no, mLayout, "");
				}
				if (hasReturnedQty()) {
					super.setReadOnly(R.id.mobile_work_order_returns__serial_no);
					super.setReadOnly(R.id.mobile_work_order_returns__qty_to_return);
				}
			} else if (lotBatchTracking) {
				lotBatchNoLayout.setVisibility(View.VISIBLE);
				serialNoLayout.setVisibility(View.GONE);
				if (clearFields) {
					ViewBinder.setValue(R.id.mobile_work_order_returns__qty_to_return, mLayout, "1");
					ViewBinder.setValue(R.id.mobile_work_order_returns__serial_no, mLayout, "");
					ViewBinder.setValue(R.id.mobile_work_order_returns__lb_no, mLayout, "");
				}
				if (hasReturnedQty()) {
					super.setReadOnly(R.id.mobile_work_order_returns__lb_no);
					super.setReadOnly(R.id.mobile_work_order_returns__qty_to_return);
				}
			} else {
				lotBatchNoLayout.setVisibility(View.GONE);
				serialNoLayout.setVisibility(View.GONE);
				if (clearFields) {
					ViewBinder.setValue(R.id.mobile_work_order_returns__serial_no, mLayout, "");
					ViewBinder.setValue(R.id.mobile_work_order_returns__lb_no, mLayout, "");
				}
				if (hasReturnedQty()) {
					super.setReadOnly(R.id.mobile_work_order_returns__qty_to_return);
				}
			}
		} catch (Exception e) {
			traceError(e);
		}

	}

	@Override
	protected boolean isDataEditable() {
		// Reports the value computed in defineForm.
		return dataEditable;
	}

	@Override
	protected void displayPreviousCount() {
		String val = ValueLookup.lookupValue("work_order", "wo_no");
		// Counts the work order's return rows with the same pda_wo_no or wo_no rule as defineForm,
		// for example showing "View Previous (3)" for three rows.
		int createdCount = DatabaseAccess.count("mobile_work_order_returns", val.startsWith("N") && !StringUtils.isEmpty(pdaWoNo) ?"pda_wo_no= '"+ pdaWoNo+"'" :  "wo_no= '" + val+"'");

		try {
			ViewBinder.setValue(R.id.view_previous_entries, (ViewGroup) findViewById(R.id.view_previous_entries_bar), "View Previous (" + createdCount + ")");
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	protected String getIfsAppName() {
		// Returns a fixed, fully qualified application name string.
		return "ifs.mobile.client.simplifiedworkorderreturns.SimplifiedWorkOrderReturns";
	}

}

/*
 * Android screen for adding or editing one material requisition line on the current work order. It
 * has a main page and a sales part price page, and the choice between them is kept in a shared
 * AppState settings entry. defineForm binds the requisition line table to the layout, plus joined
 * part and sales part tables that only supply descriptions. defaultValues fills a new line from
 * the work order header, and updateLayoutState locks fields and sets tracking visibility for an
 * existing line. Each lookup field, on gaining focus, stores a query and the layout in AppState
 * and starts the shared Lookup screen with request code 1026. Saving runs validateLine, may ask
 * for confirmation when the quantity exceeds stock on hand, folds the entered quantity into the
 * line with addQtyToIssue, writes it through UpdateManager and then adjusts location stock with
 * updateIssuedStock.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.PartOwnershipEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.constants.CaseConversion;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SelectMode;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.NumberUtils;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The activity is its own click, focus-change and text-change listener. The text callbacks come
 * from the list price and required quantity fields, and they keep the computed price amount
 * current.
 */
public class WorkOrderMaterialRequest extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * The Save, Next, View Previous and Update buttons, all handled in onClick by their view id.
	 */
	private Button saveButton, nextButton, viewPreviousButton, updateButton;
	/**
	 * qtyToIssueEdit is the separate qty_to_issue entry field and not the stored qty_to_issue
	 * column. addQtyToIssue copies the entry into that column before every write.
	 */
	private EditText partNoEdit, qtyReqEdit, contractEdit, craftLineNoEdit, serialNoEdit, catalogNoEdit, locaNoEdit, lbNoEdit, qtyToIssueEdit;
	private TextView listPriceView, priceAmountView, pickListDescView;
	/**
	 * conditionCodeLayout, serialNoLayout and lbNoLayout are shown or hidden from the part's
	 * tracking flags. mainLayout and salesPartLayout are swapped by refreshPageLayout.
	 */
	private ViewGroup conditionCodeLayout, serialNoLayout, lbNoLayout, salesPartLayout, mainLayout;
	/**
	 * The site from the work order header, set in defaultValues. validateLine checks the catalog
	 * number against this value. Local variables named contract in onClick and onFocusChange
	 * shadow it and read the form field instead.
	 */
	String contract;
	/**
	 * Both come from the work order header in defaultValues. woNo is read again when the catalog
	 * lookup opens, and company filters the site and catalog lookups.
	 */
	private String company, woNo;
	private WorkOrderType workOrderType;
	/**
	 * Set only in updateLayoutState when the activity opens an existing line for UPDATE. saveLine
	 * uses it to choose between updateLine and insertLines.
	 */
	private boolean isUpdateMode = false;
	/**
	 * True when the part has no synced record. The location lookup then lists locations by site
	 * alone instead of by part and site.
	 */
	private boolean noTrackingInfo = false;
	/**
	 * Filled by loadPdaWoNo from the route or separate work order table. It replaces wo_no as the
	 * filter when the work order number starts with "N".
	 */
	private String pdaWoNo;
	/**
	 * Mirrors the "materialpage" settings entry. refreshPageLayout overwrites this field from that
	 * entry, so every page change must also update the entry.
	 */
	private PartPage materialPage = PartPage.mainPage;
	/**
	 * Kept so that onActivityResult can tell, by object identity, whether the lookup that just
	 * returned was the serial number lookup.
	 */
	private SelectQuery serialLookupDef;

	@Override
	protected void setListeners() {
		saveButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		viewPreviousButton.setOnClickListener(this);
		priceAmountView.setOnClickListener(this);
		partNoEdit.setOnFocusChangeListener(this);
		contractEdit.setOnFocusChangeListener(this);
		craftLineNoEdit.setOnFocusChangeListener(this);
		serialNoEdit.setOnFocusChangeListener(this);
		catalogNoEdit.setOnFocusChangeListener(this);
		locaNoEdit.setOnFocusChangeListener(this);
		lbNoEdit.setOnFocusChangeListener(this);
		listPriceView.addTextChangedListener(this);
		qtyReqEdit.addTextChangedListener(this);
		partNoEdit.addTextChangedListener(new PartNoWatcher(this));
		contractEdit.addTextChangedListener(new ClearFieldsTextWatcher(this));	
	}

	private static int lastLineItemNo(String woNo) {
		Cursor data = null;
		String sql = "select max(pda_line_item_no) from mobile_material_requisition_line";
		// The work order number is escaped by sqlLiteral because it is concatenated into the query
		// text rather than bound as a parameter.
		sql += " where wo_no= '" + sqlLiteral(woNo) + "'"; 
		String lastPdaLineItemNo = null; 
		int result = 0;
		try 
		{
			data = DatabaseAccess.query(sql, null);
			// Returns 0 when the query gives no cursor or an empty result.
			if (data == null) {return result;}
			if (!data.moveToFirst()) {return result;}
			// max() produces a single row, so this loop only reads that row's value.
			for (; !data.isAfterLast(); data.moveToNext()) {
				lastPdaLineItemNo= data.getString(0);}
		}
		finally
		{
			if (data != null){
				data.close();}
		}
		// max() over no rows yields a null column, which leaves lastPdaLineItemNo empty and the
		// result at 0.
		if (!StringUtils.isEmpty(lastPdaLineItemNo)) {
			result = Integer.parseInt(lastPdaLineItemNo);
		}
		return result;
	}

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal; for
	 * example A'B becomes A''B. Null is passed through, and string concatenation then writes the
	 * text null between the quotes.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onStart(){
		// The help text is set again on every start, after the base class's start handling.
		super.onStart();
		finishIfWorkOrderNotExist();
		helpText = getResources().getString(R.string.ScreenDescriptionWOMaterialNew);
	}

	@Override
	protected boolean anyOnStartValuesChanged() {
		// Also reports a change whenever the qty_to_issue entry field is empty. Because of this,
		// Next takes its validate-and-save path in that case instead of only opening a fresh
		// screen.
		boolean changed = super.anyOnStartValuesChanged() || StringUtils.isEmpty(ViewBinder.getFieldValue(R.id.qty_to_issue, mLayout));
		return changed;
	}

	/**
	 * Returns the field's current text only when it differs from the value recorded at screen
	 * start in the on-start values table. It returns null when the value is unchanged, when the id
	 * was not recorded, or when the form has no records. Example: qty_req recorded as 1 and now 3
	 * gives "3"; still 1 gives null. insertLines and updateLine therefore write catalog number,
	 * list price and required quantity only when they were edited.
	 */
	private String changedOnStartValue(int columnId) {
		String value = null;
		if (mFormDef != null && mFormDef.records.size() > 0) {
		@SuppressWarnings("unchecked")
		Hashtable<Integer,String> onStartValues = (Hashtable<Integer,String>)AppState.SettingsValues.get("MetrixOnStartValues");
			for (@SuppressWarnings("rawtypes")
			Enumeration e = onStartValues.keys(); e.hasMoreElements();) {
				Integer key = (Integer)e.nextElement();
				// The Integer key is compared with the int id, which is auto-boxed, so equals
				// compares the numeric values.
				if (key.equals(columnId)) {
					String oldValue = onStartValues.get(key);
					String newValue = ViewBinder.getFieldValue(key, mLayout);
					// compareTo is 0 only for identical text. Formatting differences such as "1"
					// against "1.0" therefore count as a change.
					if (oldValue.compareTo(newValue) != 0) {
						return ViewBinder.getFieldValue(key, mLayout);
					}
				}
			}
		}
		return value;
	}

	@Override
	protected boolean isDataEditable() {return true;}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedworkordermaterial.SimplifiedWorkOrderMaterial";}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Save validates the line first. It then compares the entered quantity with stock on hand
		// for the part, site and location, and with lot stock when a location and lot are both
		// set. An excess opens a Yes/No dialog whose listeners handle the choice; otherwise
		// saveLine runs directly.
		case R.id.save:
			String qtyToIssue = ViewBinder.getFieldValue(R.id.qty_to_issue, mLayout);
			String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
			String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
			String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
			String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
			String serialNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout);
			String message = "";
			// The on-hand query runs before validation, so it also runs when validation then
			// fails. If the returned table has no qty_onhand entry, qtyOnhand is null.
			Hashtable<String, String> warehouseValues = DatabaseAccess.queryHashtable("mobile_sync_part_location", new String[]{"qty_onhand"}, 
					"part_no = '" + sqlLiteral(partNo) +"' and contract = '" + sqlLiteral(contract) + "' and loca_no = '" + sqlLiteral(locaNo) + "'");
			String qtyOnhand = warehouseValues.get("qty_onhand");
			String validationWarning = validateLine(this, mLayout);
			if (StringUtils.isEmpty(validationWarning)) {
				Number qtyToIssueNumber = NumberUtils.parseNumber(qtyToIssue);
				Number qtyOnhandNumber = NumberUtils.parseDatabaseNumber(qtyOnhand);
				// The stock comparisons run only when both numbers parse. When either does not, no
				// warning is built and the line is saved without a stock check.
				if (qtyToIssueNumber != null && qtyOnhandNumber != null) {
					// Example: entering 5 with 3 on hand gives a message showing 5 and 3, so the
					// user must confirm issuing more than is available.
					if (qtyToIssueNumber.doubleValue() > qtyOnhandNumber.doubleValue()) {
						message = this.getResources().getString(R.string.QtyToIssueGreaterThanQtyAvailable,
								NumberUtils.formatNumber((Object) qtyToIssue), NumberUtils.formatNumberString(qtyOnhand, null));
					} else if (!StringUtils.isEmpty(locaNo) && !StringUtils.isEmpty(lbNo)) {		
						String lotQtyOnhand;
						// With a serial number the lot query is narrowed to that single serial's
						// row. Without one it reads the lot row alone.
						if (!StringUtils.isEmpty(serialNo)) {
							lotQtyOnhand = DatabaseAccess.queryValue("mobile_material_location", "qty_onhand",
									"part_no ='" + sqlLiteral(partNo) + "' and contract ='" + sqlLiteral(contract) + "' and loca_no ='" + sqlLiteral(locaNo) + 
									"' and serial_no ='" + sqlLiteral(serialNo) + "' and lb_no ='" + sqlLiteral(lbNo) + "'");
						} else {
							lotQtyOnhand = DatabaseAccess.queryValue("mobile_material_location", "qty_onhand",
									"part_no ='" + sqlLiteral(partNo) + "' and contract ='" + sqlLiteral(contract) + "' and loca_no ='" + sqlLiteral(locaNo) + 
									"' and lb_no ='" + sqlLiteral(lbNo) + "'");
						}
						Number lotQtyOnhandNumber = NumberUtils.parseDatabaseNumber(lotQtyOnhand);
						// A missing lot row gives a null number and no warning. Example: entering
						// 4 with 10 at the location but 2 in the lot shows the lot warning.
						if(lotQtyOnhandNumber != null && qtyToIssueNumber.doubleValue() > lotQtyOnhandNumber.doubleValue())
						{
							message = this.getResources().getString(R.string.QtyToIssueValueForLotWarning,
									NumberUtils.formatNumber((Object) qtyToIssue), NumberUtils.formatNumberString(lotQtyOnhand, null));
						}
					}
				}
				// The message stays empty when no stock limit is exceeded, and the line is then
				// saved without asking.
				if (!StringUtils.isEmpty(message)) {
					DialogHelper.showYesNoDialog("", message,
							getResources().getString(R.string.Yes), new SubmitRequestClickListener(this),
							getResources().getString(R.string.No), new CancelRequestClickListener(this), this);
				} else {
					saveLine();
				}
			}
			else {
				// A failed validation shows the first problem found and writes nothing.
				Toast.makeText(this, validationWarning, Toast.LENGTH_LONG).show();
			}
			break;
		// On the sales part page, Next only returns to the main page. On the main page it saves
		// through the generic form save when something changed and adjusts stock on success. When
		// nothing changed it opens a fresh copy of this screen.
		case R.id.next:
			if(materialPage == PartPage.salesPartPage) {
				materialPage = PartPage.mainPage;
				// The page is stored in AppState because refreshPageLayout reads it from there.
				AppState.SettingsValues.put("materialpage", PartPage.mainPage);
				refreshPageLayout();
			} else {
				if (anyOnStartValuesChanged()) {
					SyncKey crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
					// validationWarning is the variable declared under the save case. Java gives
					// the whole switch block one scope, so it is assigned afresh here.
					validationWarning = validateLine(this, mLayout);
					if (StringUtils.isEmpty(validationWarning)) {
						// The entered quantity is folded into qty_issued and the qty_to_issue
						// column first, so the form save stores the new totals.
						addQtyToIssue();
						if (UpdateManager.save(this, mLayout, mFormDef, crit, true, WorkOrderMaterialRequest.class, false,
												getDisplayText(R.string.MaterialRequest)).equals(ResultStatus.SUCCESSFUL)) {
									// Stock is adjusted only after the save reports SUCCESSFUL, so
									// a failed write leaves location quantities untouched.
									updateIssuedStock();
								}
					} else {
						Toast.makeText(this, validationWarning, Toast.LENGTH_LONG).show();
					}
				} else {
					startActivity(ActivityNavigator.createIntent(this, WorkOrderMaterialRequest.class));
				}
			}
			break;
		// Update validates, folds in the entered quantity and writes the line. On success it
		// adjusts stock and opens the requisition list, tagged as coming from issuing planned
		// parts. On failure it undoes the fold on the form.
		case R.id.update:
			SyncKey crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
			validationWarning = validateLine(this, mLayout);
			if (StringUtils.isEmpty(validationWarning)) {
				addQtyToIssue();
				// && binds tighter than ?:, so updateLine is chosen only when the stored
				// qty_to_issue is filled and the activity has keys. Every other case uses the
				// generic form save, with no follow-on screen class.
				if (!StringUtils.isEmpty(ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout))
						&& mActivityDef != null && mActivityDef.keys != null
						? updateLine()
						: UpdateManager.save(this, mLayout, mFormDef, crit, true, null, false,
								getDisplayText(R.string.MaterialRequest)).equals(ResultStatus.SUCCESSFUL)) {
					updateIssuedStock();
					Intent intent = ActivityNavigator.createIntent(this, WorkOrderMaterialReqList.class);
					intent.putExtra("NAVIGATE_FROM", "ISSUE_PLANNED_PARTS");
					ActivityNavigator.navigate(this, intent);
				} else {
					try {
						ViewBinder.setFieldValue(R.id.qty_to_issue, mLayout, "");
						String qtyToIssueValue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout);
						String issuedValue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout);
						// The numbers are parsed as form-formatted values here, whereas saveLine's
						// rollback uses parseNumber for the same fields.
						Number qtyToIssueNumber = NumberUtils.parseFormNumber(qtyToIssueValue);
						Number issuedValueNumber = NumberUtils.parseFormNumber(issuedValue);
						if (qtyToIssueNumber != null && issuedValueNumber != null) {
							double totalValue = issuedValueNumber.doubleValue() - qtyToIssueNumber.doubleValue();
							ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout, "");
							ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout, NumberUtils.formatNumber(totalValue));
						}
					} catch (Exception e) {
						traceError(e);
					}
				}
			} else {
				Toast.makeText(this, validationWarning, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.view_previous_entries:
			Intent intent = ActivityNavigator.createIntent(this, WorkOrderMaterialReqList.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing list screen in the task and closes the
			// screens above it, rather than stacking another list.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("NAVIGATE_FROM", "VIEW_PREVIOUS");
			startActivity(intent);
			break;
		// Tapping the price amount switches to the sales part page and recomputes the price shown
		// there.
		case R.id.priceAmount:
			AppState.SettingsValues.put("materialpage", PartPage.salesPartPage);
			refreshPageLayout();
			updateSalesPrice();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Writes the line after addQtyToIssue has folded in the entered quantity, using updateLine in
	 * update mode and insertLines otherwise. Both paths navigate to a new instance of this screen
	 * before the result is checked. Success then adjusts stock and shows a toast; failure takes
	 * the added quantity back out of qty_issued on the form.
	 */
	final void saveLine() {
		boolean status = false;
		addQtyToIssue();
		if (isUpdateMode) {
			status = updateLine();
			ActivityNavigator.navigate(this, ActivityNavigator.createIntent(this, WorkOrderMaterialRequest.class));
		} else {
			status = insertLines();
			ActivityNavigator.navigate(this, ActivityNavigator.createIntent(this, WorkOrderMaterialRequest.class));
		}
		// status reflects the write only. The stock update depends on it, so stock changes only
		// when the line was stored.
		if (status) {
			updateIssuedStock();
			Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
		} else {
			try
			{
				String qtyToIssueValue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout);
				String issuedValue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout);
				Number qtyToIssueNumber = NumberUtils.parseNumber(qtyToIssueValue);
				Number issuedValueNumber = NumberUtils.parseNumber(issuedValue);
				if (qtyToIssueNumber != null && issuedValueNumber != null) {
					// Reverses addQtyToIssue; for example, qty_issued 5 with qty_to_issue 2
					// becomes 3 again.
					double result = issuedValueNumber.doubleValue() - qtyToIssueNumber.doubleValue();
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout, NumberUtils.formatNumber(result));
				}
			}
			catch(Exception e)
			{
				traceError(e);
			}
		}
	}

	/**
	 * Creates the requisition lines for a new request. A serial-tracked part with a required
	 * quantity above 1 is split into one line per unit, each with qty_req 1, numbered after the
	 * current highest pda_line_item_no. Other parts, and serial parts with quantity 1, are saved
	 * as a single line through the form save. Returns whether the write succeeded.
	 */
	private boolean insertLines() {
		// pdaWoNo is reloaded so the inserted rows carry the current value.
		loadPdaWoNo();
		String woNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__wo_no, mLayout);
		String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
		String contractNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
		// Both values come from changedOnStartValue, so they are null when unedited. An unedited
		// required quantity therefore gives a line count of 1.
		String catalogNo = changedOnStartValue(R.id.mobile_material_requisition_line__catalog_no);
		String qtyReq = changedOnStartValue(R.id.mobile_material_requisition_line__qty_req);
		String serialNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout);
		String qtyIssued = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout);
		String conditionCode = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__condition_code, mLayout);
		String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
		// Only serial_tracking decides the split here. eng_serial_tracking, which validateLine and
		// applyTrackingVisibility fold in, plays no part.
		String serialTracking = (String) WorkOrderMaterialActions.getSyncPart(partNo, contractNo).get("serial_tracking");
		Long lineCount = 1L;
		Number qtyReqNumber = NumberUtils.parseNumber(qtyReq);
		if (qtyReqNumber != null) {
			// longValue drops any fraction, so a required quantity of 2.5 makes two lines.
			lineCount = qtyReqNumber.longValue();
		}
		Long issuedCount = 0L;
		Number qtyIssuedNumber = NumberUtils.parseNumber(qtyIssued);
		if (qtyIssuedNumber != null) {
			issuedCount = qtyIssuedNumber.longValue();
		}
		boolean saved;
		if ("1".equals(serialTracking)) {
			// serial tracked parts are stored as one line per unit
			SyncKey crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
			ArrayList<ColumnExpression> rows = new ArrayList<ColumnExpression>();
			// The highest existing number is read once, and each new row adds its loop index to
			// it.
			int lastItemNo = lastLineItemNo(woNo);
			if (lineCount.longValue() == 1L) {
				SyncKey singleLineCrit = SyncKey.create("mobile_material_requisition_line", "wo_no");
				saved = UpdateManager.save(this, mLayout, mFormDef, singleLineCrit, false, WorkOrderMaterialRequest.class, true,
						getDisplayText(R.string.MaterialRequest)).equals(ResultStatus.SUCCESSFUL);
			} else {
				// Example with 3 required and 1 issued, highest existing number 4: unit 1 is saved
				// from the form with qty_req set to 1, and units 2 and 3 become inserted rows
				// numbered 6 and 7 with no serial and qty_to_issue 0. With nothing issued, all
				// three units are inserted as rows 5, 6 and 7 and the form itself is not saved.
				for (int lineNo = 1; lineNo <= lineCount; lineNo++) {
					if (issuedCount > 0L && lineNo == 1) {
						try {
							// The form's required quantity is reduced to 1 so the saved line
							// stands for a single unit. The remaining units become the generated
							// rows.
							ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_req, mLayout, "1");
						} catch (Exception e) {
							traceError(e);
						}
						crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
						if (!UpdateManager.save(this, mLayout, mFormDef, crit, false, WorkOrderMaterialRequest.class, true,
								getDisplayText(R.string.MaterialRequest)).equals(ResultStatus.SUCCESSFUL)) {
							// If the first unit fails, the method returns before any generated row
							// is written, because those rows are only collected in the list.
							return false;
						}
					} else {
						ColumnExpression row = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT);
						row.values.add(new ColumnValue("wo_no", woNo));
						row.values.add(new ColumnValue("pda_wo_no", pdaWoNo));
						// Example: with a highest existing number of 4, the loop index 3 gives
						// pda_line_item_no 7.
						row.values.add(new ColumnValue("pda_line_item_no", lastItemNo + lineNo));
						row.values.add(new ColumnValue("part_no", partNo));
						row.values.add(new ColumnValue("contract", contractNo));
						row.values.add(new ColumnValue("catalog_no", catalogNo));
						// Each generated unit line requires 1, has nothing assigned or issued yet,
						// and copies the part, site, catalog, lot and condition from the form.
						row.values.add(new ColumnValue("qty_req", 1));
						row.values.add(new ColumnValue("qty_assigned", 0));
						row.values.add(new ColumnValue("lb_no", lbNo));
						row.values.add(new ColumnValue("condition_code", conditionCode));
						row.values.add(new ColumnValue("qty_issued", 0));
						if (issuedCount > 0L) {
							if (lineNo == 1) {
								row.values.add(new ColumnValue("serial_no", serialNo));
								row.values.add(new ColumnValue("qty_to_issue", 1));
							} else {
								row.values.add(new ColumnValue("serial_no", null));
								row.values.add(new ColumnValue("qty_to_issue", 0));
							}
						} else {
							row.values.add(new ColumnValue("serial_no", null));
							row.values.add(new ColumnValue("qty_to_issue", null));
						}
						// The creation time is taken when each row is built, from the
						// date_time_format preference.
						row.values.add(new ColumnValue("cre_date", Preferences.getCurrentDateTimeValue("date_time_format", true)));
						rows.add(row);
					}
				}
				// All collected rows are handed over in one call under the
				// "Mobile_Material_Requisition_Line" name.
				saved = UpdateManager.saveTransactions(rows, true, crit, "Mobile_Material_Requisition_Line", this);
			}
		} else {
			// Parts without serial tracking are stored as one line with the quantity as entered.
			SyncKey crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
			saved = UpdateManager.save(this, mLayout, mFormDef, crit, false, WorkOrderMaterialRequest.class, true,
					getDisplayText(R.string.MaterialRequest)).equals(ResultStatus.SUCCESSFUL);
		}
		return saved;
	}

	/**
	 * Builds one UPDATE for the line identified by wo_no and pda_line_item_no and writes it with
	 * saveTransactions. Lot, serial and condition code are included only when filled. Required
	 * quantity, catalog number and list price are included only when changed since the screen
	 * opened. Returns false without writing when either issued quantity fails to parse, when the
	 * row id is empty, or when the required quantity is unchanged and the quantity to issue is
	 * empty.
	 */
	private boolean updateLine() {
		String woNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__wo_no, mLayout);
		String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
		String contractNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
		String pdaLineItemNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__pda_line_item_no, mLayout);
		String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
		String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
		String serialNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout);
		String conditionCode = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__condition_code, mLayout);
		String qtyIssued = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout);
		String qtyToIssue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout);
		String metrixRowId = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__metrix_row_id, mLayout);
		String objId = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__obj_id, mLayout);
		String objVersion = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__obj_version, mLayout);
		String catalogNo = changedOnStartValue(R.id.mobile_material_requisition_line__catalog_no);
		String listPrice = changedOnStartValue(R.id.mobile_material_requisition_line__list_price);
		String qtyReq = changedOnStartValue(R.id.mobile_material_requisition_line__qty_req);
		// Empty serial and lot are replaced with "*", the placeholder this screen uses for
		// untracked values, before looking up the stock location row.
		Hashtable<String, String> stockRecord = WorkOrderMaterialActionsList.getMaterialLocationRow(partNo, contractNo, locaNo,
				StringUtils.isEmpty(serialNo) ? "*" : serialNo, StringUtils.isEmpty(lbNo) ? "*" : lbNo);
		String ecLevel;
		// When a stock row exists, its engineering level is copied to the form as well, so
		// updateIssuedStock later uses the same level.
		if (stockRecord != null) {
			ecLevel = stockRecord.get("ec_level");
			try {
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__ec_level, mLayout, ecLevel);
			} catch (Exception e) {
			}
		} else {
			// Without a matching stock row the level defaults to "1", the same default
			// defaultValues and updateIssuedStock use.
			ecLevel = "1";
		}
		ColumnExpression row = new ColumnExpression("mobile_material_requisition_line", OperationType.UPDATE,
				"wo_no = '" + sqlLiteral(woNo) + "' AND pda_line_item_no = " + pdaLineItemNo);
		row.values.add(new ColumnValue("metrix_row_id", metrixRowId));
		row.values.add(new ColumnValue("obj_id", objId));
		row.values.add(new ColumnValue("obj_version", objVersion));
		row.values.add(new ColumnValue("wo_no", woNo));
		row.values.add(new ColumnValue("pda_line_item_no", pdaLineItemNo));
		row.values.add(new ColumnValue("loca_no", locaNo));
		row.values.add(new ColumnValue("ec_level", ecLevel));
		if (!StringUtils.isEmpty(lbNo)) {
			row.values.add(new ColumnValue("lb_no", lbNo));
		}
		if (!StringUtils.isEmpty(serialNo)) {
			row.values.add(new ColumnValue("serial_no", serialNo));
		}
		if (!StringUtils.isEmpty(conditionCode)) {
			row.values.add(new ColumnValue("condition_code", conditionCode));
		}
		Number qtyReqNumber = NumberUtils.parseNumber(qtyReq);
		if (qtyReqNumber != null) {
			row.values.add(new ColumnValue("qty_req", qtyReqNumber.doubleValue()));
		}
		Number qtyIssuedNumber = NumberUtils.parseNumber(qtyIssued);
		Number qtyToIssueNumber = NumberUtils.parseNumber(qtyToIssue);
		boolean updated;
		if (qtyIssuedNumber != null && qtyToIssueNumber != null) {
			row.values.add(new ColumnValue("qty_issued", qtyIssuedNumber.doubleValue()));
			row.values.add(new ColumnValue("qty_to_issue", qtyToIssueNumber.doubleValue()));
			// Catalog number and list price are written together only when the catalog number was
			// edited. The list price value is null if the price itself was not changed.
			if (!StringUtils.isEmpty(catalogNo)) {
				row.values.add(new ColumnValue("catalog_no", catalogNo));
				row.values.add(new ColumnValue("list_price", listPrice));
			}
			SyncKey crit = SyncKey.create("mobile_material_requisition_line", "wo_no");
			ArrayList<ColumnExpression> rows = new ArrayList<ColumnExpression>();
			// && binds tighter than ||. The write is skipped when the row id is empty, or when
			// both the to-issue text and the changed required quantity are empty.
			if (StringUtils.isEmpty(qtyToIssue) && StringUtils.isEmpty(qtyReq) || StringUtils.isEmpty(metrixRowId)) {
				updated = false;
			} else {
				rows.add(row);
				updated = UpdateManager.saveTransactions(rows, true, crit, "Mobile_Material_Requisition_Line", this);
			}
		} else {
			updated = false;
		}
		return updated;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == R.id.mobile_material_requisition_line__part_no) {
				String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
				SelectQuery partLookupDef = new SelectQuery("mobile_sync_part");
				// Picking a part also fills its description and site, which may change the site
				// already on the form.
				partLookupDef.joins.add(new ColumnDefinition("part_no", R.id.mobile_material_requisition_line__part_no));
				partLookupDef.joins.add(new ColumnDefinition("part_desc", R.id.mobile_sync_part__part_desc));
				partLookupDef.joins.add(new ColumnDefinition("contract", R.id.mobile_material_requisition_line__contract));				
				if (!StringUtils.isEmpty(contract)) {
					partLookupDef.conditions.add(new QueryCondition("contract", "=", contract));
				}
				partLookupDef.alias  = StringUtils.formatString(this, R.string.LookupHelpA, R.string.PartNo);
				partLookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
				// Distinct rows are requested unless the part and tracking validation feature is
				// enabled.
				partLookupDef.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", partLookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			} else if (v.getId() == R.id.mobile_material_requisition_line__contract) {
				// Sites come from the user's allowed sites, limited to the work order's company
				// when that is known.
				SelectQuery contractLookupDef = new SelectQuery("mobile_user_allowed_site");
				contractLookupDef.joins.add(new ColumnDefinition("contract", R.id.mobile_material_requisition_line__contract));
				contractLookupDef.joins.add(new ColumnDefinition("descr"));
				contractLookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.Contract);
				contractLookupDef.orderBy = FormLayout.OneColumnTwoRows;
				if (!StringUtils.isEmpty(company)) {
					contractLookupDef.conditions.add(new QueryCondition("company", "=", company));
				}
				Intent lookupContractIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", contractLookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupContractIntent, 1026);
			} else if (v.getId() == R.id.mobile_material_requisition_line__craft_line_no) {
				// Operations are listed for this work order, ascending by row number. Picking one
				// fills the craft line number.
				SelectQuery lookupDef = new SelectQuery("mobile_operation");
				lookupDef.joins.add(new ColumnDefinition("row_no", R.id.mobile_material_requisition_line__craft_line_no));
				lookupDef.joins.add(new ColumnDefinition("description"));
				lookupDef.joins.add(new ColumnDefinition("org_code"));
				lookupDef.joins.add(new ColumnDefinition("contract"));
				lookupDef.joins.add(new ColumnDefinition("role_code"));
				lookupDef.joins.add(new ColumnDefinition("sign"));
				lookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.OperationNo);
				lookupDef.orderBy = FormLayout.TwoColumnsFourRowsPlusOne;
				lookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__craft_line_no, mLayout);
				if (!StringUtils.isEmpty(woNo)) {
					lookupDef.conditions.add(new QueryCondition("wo_no", "=", woNo));
				}
				// Expects is_allocated_work_order to be in AppState as a Boolean, because it is
				// unboxed here. For a separate allocated work order the list is narrowed to the
				// user's signature.
				boolean allocatedWO = (Boolean)AppState.SettingsValues.get("is_allocated_work_order");
				WorkOrderType type = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
				if (allocatedWO && type == WorkOrderType.Separate) {
					String sign = WorkOrderUtils.getSignature();
					if (!StringUtils.isEmpty(sign)) {
						lookupDef.conditions.add(new QueryCondition("sign", "=", sign));}
				}
				lookupDef.orders.add(new OrderDef("row_no", "asc"));
				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", lookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			} else if (v.getId() == R.id.mobile_material_requisition_line__lb_no) {
				String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
				String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
				String conditionCode = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__condition_code, mLayout);
				String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
				// Lot numbers are filtered by whichever of part, site, location and condition code
				// are already on the form.
				SelectQuery lotBatchNoLookupDef = new SelectQuery("mobile_material_lot_batch_parts");
				lotBatchNoLookupDef.joins.add(new ColumnDefinition("mobile_material_lot_batch_parts.lb_no", R.id.mobile_material_requisition_line__lb_no));				
				lotBatchNoLookupDef.orders.add(new OrderDef("mobile_material_lot_batch_parts.lb_no", "asc"));
				lotBatchNoLookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.LotBatchNo);
				lotBatchNoLookupDef.orderBy = FormLayout.TwoColumnsThreeRows;
				lotBatchNoLookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
				if (!StringUtils.isEmpty(partNo)) {
					lotBatchNoLookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.part_no", "=", partNo));				
				}
				if (!StringUtils.isEmpty(contract)) {
					lotBatchNoLookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.contract", "=", contract));
				}
				if (!StringUtils.isEmpty(locaNo)) {
					lotBatchNoLookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.loca_no", "=", locaNo));
				}
				if (!StringUtils.isEmpty(conditionCode)) {
					lotBatchNoLookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.condition_code", "=", conditionCode));
				}
				lotBatchNoLookupDef.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", lotBatchNoLookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			} else if (v.getId() == R.id.mobile_material_requisition_line__serial_no) {
				String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
				String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
				String conditionCode = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__condition_code, mLayout);
				String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
				String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
				// The serial query is kept in a field so that onActivityResult can recognise it on
				// return.
				serialLookupDef = new SelectQuery("mobile_material_location_parts");
				serialLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.mobile_material_requisition_line__serial_no));				
				serialLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.mobile_material_requisition_line__serial_no));				
				// Besides the serial number, the chosen stock row also fills wdr_no, ownership and
				// owner.
				serialLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.wdr_no", R.id.mobile_material_requisition_line__wdr_no));	
				serialLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.ownership", R.id.mobile_material_requisition_line__ownership));
				serialLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.owner", R.id.mobile_material_requisition_line__owner));
				serialLookupDef.orders.add(new OrderDef("mobile_material_location_parts.serial_no", "asc"));
				serialLookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.SerialNo);
				serialLookupDef.orderBy = FormLayout.TwoColumnsThreeRows;
				serialLookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout);
				if (!StringUtils.isEmpty(partNo)) {
					serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.part_no", "=", partNo));
				}
				if (!StringUtils.isEmpty(contract)) {
					serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.contract", "=", contract));
				}
				if (!StringUtils.isEmpty(locaNo)) {
					serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.loca_no", "=", locaNo));
				}
				if (!StringUtils.isEmpty(lbNo)) {
					serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.lb_no", "=", lbNo));
				}
				if (!StringUtils.isEmpty(conditionCode)) {
					serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.condition_code", "=", conditionCode));
				}
				// Rows whose serial is the "*" placeholder are excluded, so only real serial
				// numbers are offered.
				serialLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.serial_no", "!=", "*"));
				serialLookupDef.distinct = !MobileFeatures.isEnforcePartAndTrackingValidationEnabled();
				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", serialLookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			} else if (v.getId() == R.id.mobile_material_requisition_line__loca_no) {
				SelectQuery locaLookupDef;
				Intent locationLookupIntent;
				// Without tracking information for the part, locations are listed by site only.
				// With tracking information they are filtered by part and site.
				if (noTrackingInfo) {
					String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
					locaLookupDef = new SelectQuery("mobile_material_location_parts_lov");
					locaLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts_lov.loca_no", SelectMode.DISTINCT));
					locaLookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts_lov.contract"));
					locaLookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpAn, R.string.InventoryLocation);
					locaLookupDef.orderBy = FormLayout.OneColumnTwoRows;
					locaLookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_name, mLayout);
					if (!StringUtils.isEmpty(contract)) {
						locaLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts_lov.contract", "=", contract));
					}
					locaLookupDef.orders.add(new OrderDef("mobile_material_location_parts_lov.loca_no", "asc"));
					locationLookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.put("lookupDef", locaLookupDef);
					AppState.SettingsValues.put("lookupParentLayout", mLayout);
					startActivityForResult(locationLookupIntent, 1026);
				} else {
					String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
					String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);					
					locaLookupDef = new SelectQuery("mobile_material_location_parts_lov");
					locaLookupDef.joins.add(new ColumnDefinition(" mobile_material_location_parts_lov.contract"));
					locaLookupDef.joins.add(new ColumnDefinition(" mobile_material_location_parts_lov.loca_no", R.id.mobile_material_requisition_line__loca_no));
					locaLookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpAn, R.string.InventoryLocation);
					locaLookupDef.orderBy = FormLayout.OneColumnTwoRows;
					locaLookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_name, mLayout);
					if (!StringUtils.isEmpty(partNo)) {
						locaLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts_lov.part_no", "=", partNo));
					}
					if (!StringUtils.isEmpty(contract)) {
						locaLookupDef.conditions.add(new QueryCondition("mobile_material_location_parts_lov.contract", "=", contract));
					}
					locaLookupDef.orders.add(new OrderDef("mobile_material_location_parts_lov.loca_no", "asc"));
					locationLookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.put("lookupDef", locaLookupDef);
					AppState.SettingsValues.put("lookupParentLayout", mLayout);
					startActivityForResult(locationLookupIntent, 1026);
				}
			} else if (v.getId() == R.id.mobile_material_requisition_line__catalog_no) {
				// The site used here comes from the work order header rather than from the form,
				// the same site validateLine checks catalog numbers against.
				woNo = ValueLookup.getValue("work_order", "wo_no");
				Hashtable<String, String> values = WorkOrderMaterialActions.getWorkOrderHeader(woNo);
				String contract = values.get("contract");
				SelectQuery lookupDef = new SelectQuery("sales_part");
				lookupDef.joins.add(new ColumnDefinition("catalog_no", R.id.mobile_material_requisition_line__catalog_no));
				lookupDef.joins.add(new ColumnDefinition("catalog_desc",  R.id.sales_part__catalog_desc));
				// Picking a catalog number also fills the list price. That change reaches
				// updateSalesPrice through the list price text watcher.
				lookupDef.joins.add(new ColumnDefinition("list_price",  R.id.mobile_material_requisition_line__list_price));
				lookupDef.alias = StringUtils.formatString(this, R.string.LookupHelpA, R.string.CatalogNo);
				lookupDef.orderBy = FormLayout.OneColumnThreeRows;
				lookupDef.groupBy = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__catalog_no, mLayout);
				if (!StringUtils.isEmpty(company)) {
					lookupDef.conditions.add(new QueryCondition("company", "=", company));
				}
				if (!StringUtils.isEmpty(contract)) {
					lookupDef.conditions.add(new QueryCondition("contract", "=", contract));
				}
				Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
				AppState.SettingsValues.put("lookupDef", lookupDef);
				AppState.SettingsValues.put("lookupParentLayout", mLayout);
				startActivityForResult(lookupIntent, 1026);
			}
		}
	}

	@Override
	protected void defineForm() {
		ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
		TableTransaction mmrl = null;
		if (mActivityDef != null) {
			mmrl = new TableTransaction("mobile_material_requisition_line", mActivityDef.transactionType);
			if (mActivityDef.keys != null) {
				// A work order number starting with "N" is matched by pda_wo_no when that value is
				// known. Otherwise, and for other numbers, the line is found by wo_no.
				if (((String)mActivityDef.keys.get("wo_no")).startsWith("N") && !StringUtils.isEmpty(pdaWoNo)) {
					mmrl.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pdaWoNo, String.class));
				} else {
					mmrl.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String)mActivityDef.keys.get("wo_no"), String.class));
				}
				// The line number key is compared as a double column, matching the
				// pda_line_item_no item below.
				mmrl.filters.add(new ColumnFilter("pda_line_item_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.keys.get("pda_line_item_no")), double.class));
				// The row id is bound only for an existing line, and updateLine needs it to be
				// non-empty before writing.
				mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__metrix_row_id, "metrix_row_id", false, double.class, "Metrix Row ID"));
			}
		} else {
			mmrl = new TableTransaction("mobile_material_requisition_line", OperationType.INSERT);
		}
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__obj_id, "obj_id",false, String.class, false, this.getDisplayText(R.string.ObjId)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__obj_version, "obj_version",false, String.class, false, this.getDisplayText(R.string.ObjVersion)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__wo_no, "wo_no",true, String.class, true, this.getDisplayText(R.string.WoNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__pda_line_item_no, "pda_line_item_no",
				true, double.class, true, this.getDisplayText(R.string.PdaLineItemNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__pda_wo_no, "pda_wo_no",false, String.class, this.getDisplayText(R.string.PdaWONo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__part_no, "part_no", true, String.class, this.getDisplayText(R.string.PartNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__contract, "contract", false, String.class, this.getDisplayText(R.string.Contract)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__condition_code, "condition_code", false, String.class, 
				CaseConversion.UPPER, "", "condition_code", "condition_code", "description", "", "", "C"));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__craft_line_no, "craft_line_no", false, double.class, this.getDisplayText(R.string.CraftLineNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__qty_req, "qty_req", true, double.class, this.getDisplayText(R.string.Required)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__qty_assigned, "qty_assigned",false, double.class, this.getDisplayText(R.string.QtyAssigned)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__qty_to_issue, "qty_to_issue", false, double.class, this.getDisplayText(R.string.QtyToIssue)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__qty_issued, "qty_issued",false, double.class, this.getDisplayText(R.string.QtyIssued)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__serial_no, "serial_no",false, String.class, this.getDisplayText(R.string.SerialNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__lb_no, "lb_no",false, String.class, this.getDisplayText(R.string.LotBatchNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__wdr_no, "wdr_no",false, String.class, this.getDisplayText(R.string.LotBatchNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__loca_no, "loca_no",false, String.class, this.getDisplayText(R.string.Location)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__date_req, "date_req",
				true, Date.class, this.getDisplayText(R.string.DateRequired)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__cre_date, "cre_date",
				false, Date.class, this.getDisplayText(R.string.CreatedDate)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__signature, "signature",false, String.class, this.getDisplayText(R.string.Signature)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__ownership, "ownership",false, String.class, this.getDisplayText(R.string.Ownership)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__owner, "owner",false, String.class, this.getDisplayText(R.string.Owner)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__list_price, "list_price",false, double.class, this.getDisplayText(R.string.ListPrice)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__catalog_no, "catalog_no",false, String.class, this.getDisplayText(R.string.CatalogNo)));
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__requisition_no, "requisition_no", false, String.class, this.getDisplayText(R.string.RequisitionNo)));
		// has_pick_list has no label. It is read by updateLayoutState to lock the form when the
		// line is on a pick list.
		mmrl.items.add(new ColumnInfo(R.id.mobile_material_requisition_line__has_pick_list, "has_pick_list",false, String.class, "")); 
		TableTransaction msp = new TableTransaction("mobile_sync_part", OperationType.SELECT);
		// Both join columns, part and site, must match, so the description belongs to the part at
		// the line's site.
		msp.joins.add(new ForeignKeyJoin("mobile_material_requisition_line", "part_no", "part_no", JoinType.LEFT_OUTER));
		msp.joins.add(new ForeignKeyJoin("mobile_material_requisition_line", "contract", "contract", JoinType.LEFT_OUTER));
		msp.items.add(new ColumnInfo(R.id.mobile_sync_part__part_desc, "part_desc", false, String.class, this.getDisplayText(R.string.Description)));
		TableTransaction sp = new TableTransaction("sales_part", OperationType.SELECT);
		sp.joins.add(new ForeignKeyJoin("mobile_material_requisition_line", "catalog_no", "catalog_no", JoinType.LEFT_OUTER));
		sp.joins.add(new ForeignKeyJoin("mobile_material_requisition_line", "contract", "contract", JoinType.LEFT_OUTER));
		sp.items.add(new ColumnInfo(R.id.sales_part__catalog_desc, "catalog_desc", false, String.class, this.getDisplayText(R.string.CatalogDescription)));
		tables.add(mmrl);
		tables.add(msp);
		tables.add(sp);
		mFormDef = new TransactionGroup(tables);
	}

	@Override
	protected void updateLayoutState() {
		super.updateLayoutState();
		if (mActivityDef != null && mActivityDef.transactionType == OperationType.UPDATE) {
			isUpdateMode = true;
			setupCommandButtons(BUTTON_STYLE_UPDATE);
			if (mActivityDef.keys != null) {
				Hashtable<String,String> result = WorkOrderMaterialActions.getRequisitionLine((String)mActivityDef.keys.get("wo_no"),
						String.valueOf(mActivityDef.keys.get("pda_line_item_no")));
				// default_data is false, so the stored serial and lot numbers of an existing line
				// are kept.
				applyTrackingVisibility(result.get("part_no"), String.valueOf(result.get("contract")), false);
				super.setReadOnly(R.id.mobile_material_requisition_line__part_no);
				super.setReadOnly(R.id.mobile_material_requisition_line__contract);
				// A filled requisition number marks the line as already requisitioned, so its
				// required quantity and sales part can no longer be edited.
				boolean isRequisitionLine = !StringUtils.isEmpty(ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__requisition_no, mLayout));
				if (isRequisitionLine) {
					super.setReadOnly(R.id.mobile_material_requisition_line__qty_req);
					super.setReadOnly(R.id.mobile_material_requisition_line__catalog_no);
				}
			}
			String hasPickList = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__has_pick_list, mLayout);
			// Any pick list value other than empty or "0" counts as on a pick list.
			if (!StringUtils.isEmpty(hasPickList) && !hasPickList.equals("0")) {
				pickListDescView.setVisibility(View.VISIBLE);
				super.setReadOnly(R.id.mobile_material_requisition_line__craft_line_no);
				super.setReadOnly(R.id.mobile_material_requisition_line__qty_req);
				super.setReadOnly(R.id.priceAmount);
				super.setReadOnly(R.id.qty_to_issue);
				super.setReadOnly(R.id.mobile_material_requisition_line__loca_no);
				super.setReadOnly(R.id.mobile_material_requisition_line__condition_code);
				super.setReadOnly(R.id.mobile_material_requisition_line__lb_no);
				super.setReadOnly(R.id.mobile_material_requisition_line__ec_level);
				super.setReadOnly(R.id.mobile_material_requisition_line__config_id);
				super.setReadOnly(R.id.mobile_material_requisition_line__serial_no);
				saveButton.setEnabled(false);
			}
		}
		updateSalesPrice();
		refreshPageLayout();
	}

	/**
	 * Folds the entered quantity into the stored columns: qty_issued becomes the already issued
	 * amount plus the entry, and the qty_to_issue column takes the entry. Example: issued 3 and
	 * entry 2 give qty_issued 5 and qty_to_issue 2. Nothing changes when either value fails to
	 * parse, such as an empty entry. Each call adds again, so it must run once per write attempt.
	 */
	private void addQtyToIssue() {
		String alreadyIssuedStr = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout);
		String qtyToIssueStr =  ViewBinder.getFieldValue(R.id.qty_to_issue, mLayout);
		Number alreadyIssued = NumberUtils.parseNumber(alreadyIssuedStr);
		Number qtyToIssue = NumberUtils.parseNumber(qtyToIssueStr);
		if(alreadyIssued != null && qtyToIssue != null) {
			double totalValue = alreadyIssued.doubleValue() + qtyToIssue.doubleValue();
			try
			{
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout, NumberUtils.formatNumber(totalValue));
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout, NumberUtils.formatNumber(qtyToIssue));
			}
			catch(Exception e)
			{
				traceError(e);
			}
		}
	}

	/**
	 * Price amount is required quantity times list price, written to both the main page and the
	 * sales part page. Example: 3 × 12.5 gives 37.5. It shows 0 when either value is missing or
	 * the list price is 0.
	 */
	private void updateSalesPrice() {
		String qtyStr = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_req, mLayout);
		String listPriceStr  = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__list_price, mLayout);
		Number quantity = NumberUtils.parseNumber(qtyStr);
		Number listPrice = NumberUtils.parseNumber(listPriceStr);
		double result = 0.0;

		if (quantity != null && listPrice != null && listPrice.doubleValue() != 0.0) {
			result = quantity.doubleValue() * listPrice.doubleValue();
		} 
		try
		{
			ViewBinder.setFieldValue(R.id.priceAmount, mLayout, NumberUtils.formatNumber(result));
			ViewBinder.setFieldValue(R.id.sales_part_price_amount, mLayout, NumberUtils.formatNumber(result));
		}
		catch(Exception e) 
		{
			traceError(e);
		}
	}

	@Override
	protected void displayPreviousCount() {
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		// Counts the lines of this work order, by pda_wo_no for numbers starting with "N" when
		// that value is known, and shows the count on the button, for example "View Previous (4)".
		int linesExistingCount = DatabaseAccess.count("mobile_material_requisition_line", woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo) ? "pda_wo_no= '" + sqlLiteral(pdaWoNo) + "'" :"wo_no= '" + sqlLiteral(woNo) + "'");
		try {
			ViewBinder.setFieldValue(R.id.view_previous_entries, (ViewGroup) findViewById(R.id.view_previous_entries_bar), "View Previous (" + linesExistingCount + ")");
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		updateSalesPrice();
	}

	/**
	 * Shows the condition code, serial and lot sections from the part's synced tracking flags,
	 * where "1" means on, and treats engineering serial tracking as serial tracking. With
	 * default_data true it also seeds the lot and serial fields: "*" for an untracked value, empty
	 * for a tracked one so the user must choose. When neither is tracked it also clears the
	 * entered quantity. A part with no synced record sets noTrackingInfo and shows all three
	 * sections.
	 */
	final void applyTrackingVisibility(String partNo, String contractNo, boolean default_data)
	{
		Hashtable<String, String> part = WorkOrderMaterialActions.getSyncPart(partNo, contractNo);
		if (part.isEmpty()) {
			noTrackingInfo = true;
			conditionCodeLayout.setVisibility(View.VISIBLE);
			serialNoLayout.setVisibility(View.VISIBLE);
			lbNoLayout.setVisibility(View.VISIBLE);
			return;
		}
		noTrackingInfo = false;
		String conditionCodeUsage = part.get("condition_code_usage");
		String serial_tracking = part.get("serial_tracking");
		String lotBatchTracking = part.get("lot_batch_tracking");
		String engSerialTracking = part.get("eng_serial_tracking");
		if ("1".equals(engSerialTracking) ) {
			serial_tracking = "1";
		}
		// When condition codes are not used, the section is hidden and its value cleared, so no
		// value is kept in a field the user cannot see.
		if (!"1".equals(conditionCodeUsage)) {
			conditionCodeLayout.setVisibility(View.GONE);
			try {
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__condition_code, mLayout, "");
			} catch (Exception e) {
				traceError(e);
			}
		} else {
			conditionCodeLayout.setVisibility(View.VISIBLE);
		}
		try {
			// Both tracking flags on: both fields are shown and, when defaulting, emptied so each
			// must be picked.
			if ("1".equals(serial_tracking) && "1".equals(lotBatchTracking)) {
					serialNoLayout.setVisibility(View.VISIBLE);
					lbNoLayout.setVisibility(View.VISIBLE);
					if (default_data) {
						ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout, "");
						ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout, "");
					}
			} else if ("1".equals(serial_tracking) ) {
					serialNoLayout.setVisibility(View.VISIBLE);
					lbNoLayout.setVisibility(View.GONE);
					if (default_data) {
						ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout, "");
						ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout, "*");
					}
			} else if ("1".equals(lotBatchTracking)) {
				lbNoLayout.setVisibility(View.VISIBLE);
				serialNoLayout.setVisibility(View.GONE);
				if (default_data) {
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout, "*");
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout, "");
				}
			} else {
				lbNoLayout.setVisibility(View.GONE);
				serialNoLayout.setVisibility(View.GONE);
				if (default_data) {
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout, "*");
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout, "*");
					ViewBinder.setFieldValue(R.id.qty_to_issue, mLayout, "");
				}
			}
		} catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	protected void defaultValues() {
		super.defaultValues();
		woNo = ValueLookup.getValue("work_order", "wo_no");
		Hashtable<String,String> result = WorkOrderMaterialActions.getWorkOrderHeader(woNo);
		contract = result.get("contract");
		company = result.get("company");
		loadPdaWoNo();
		if (mActivityDef == null || mActivityDef.transactionType == OperationType.INSERT) {
			try {
				String signature = WorkOrderUtils.getSignature();
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__wo_no, mLayout, woNo);
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__pda_wo_no, mLayout, pdaWoNo);
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__contract, mLayout, contract);
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__date_req, mLayout, Preferences.getCurrentDateTime("date_time_format"));
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__cre_date, mLayout, Preferences.getCurrentDateTime("date_time_format"));
					int pdaLineItemNo = lastLineItemNo(woNo);
					// Example: a highest existing number of 4 proposes 5 for this line.
					ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__pda_line_item_no, mLayout, String.valueOf(pdaLineItemNo + 1));
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_req, mLayout, "1");
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__signature, mLayout, signature);
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_assigned, mLayout, "0");
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__qty_issued, mLayout, "0");
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__ownership, mLayout, PartOwnershipEnumeration.companyOwned.getValue());
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__ec_level, mLayout, "1");
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__config_id, mLayout, "*");
				ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__wdr_no, mLayout, "*");
				try {
					woNo = ValueLookup.getValue("work_order", "wo_no");
					workOrderType = (WorkOrderType)AppState.SettingsValues.get("work_order_type");
					String condition = "wo_no = '" + sqlLiteral(woNo) + "'";
					// For a separate work order, the operation count is limited to the user's
					// signature when one exists.
					if (workOrderType == WorkOrderType.Separate) {
						String sign = WorkOrderUtils.getSignature();
						if (!StringUtils.isEmpty(sign)) {
							condition += " and Sign = '" + sqlLiteral(sign) + "'";
						}
					}
					int opreationCount = DatabaseAccess.count("mobile_operation", condition);
					// The operation is filled only when the count is exactly one, so the user is
					// not given an arbitrary choice.
					if (opreationCount == 1) {
						String craftLineNo = DatabaseAccess.queryValue("mobile_operation", "row_no", "wo_no = '" + sqlLiteral(woNo) + "'");
						if (!StringUtils.isEmpty(craftLineNo)) {
							ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__craft_line_no, mLayout, craftLineNo);
						}
					}
				} catch (Exception e) {
					traceError(e);
				}
			}	 catch (Exception e) {
				traceError(e);
			}
		}
		if (mActivityDef != null && mActivityDef.transactionType == OperationType.UPDATE) {
			String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
			String contractNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
			String locaNo  = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
			// A location is proposed only when part and site are known and no location is stored
			// yet.
			if (!StringUtils.isEmpty(partNo) && !StringUtils.isEmpty(contractNo) && StringUtils.isEmpty(locaNo)) {
				applyDefaultLocation(partNo, contractNo);
			}
		}
		serialNoLayout.setVisibility(View.GONE);
		lbNoLayout.setVisibility(View.GONE);
		conditionCodeLayout.setVisibility(View.GONE);
		pickListDescView.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_material_request);
		// mLayout is the root that every ViewBinder call in this class reads from and writes to.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		salesPartLayout = (ViewGroup) findViewById(R.id.table_layout_sales_part);
		mainLayout = (ViewGroup) findViewById(R.id.table_layout_material_main);
		conditionCodeLayout = (ViewGroup) findViewById(R.id.condition_code_layout);
		serialNoLayout = (ViewGroup) findViewById(R.id.serial_no_layout);
		lbNoLayout = (ViewGroup) findViewById(R.id.lb_no_layout);
		saveButton = (Button) findViewById(R.id.save);
		updateButton = (Button) findViewById(R.id.update);
		nextButton = (Button) findViewById(R.id.next);
		partNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__part_no);
		contractEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__contract);
		craftLineNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__craft_line_no);
		serialNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__serial_no);
		catalogNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__catalog_no);
		locaNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__loca_no);
		qtyReqEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__qty_req);
		listPriceView = (TextView) findViewById(R.id.mobile_material_requisition_line__list_price);
		viewPreviousButton = (Button) findViewById(R.id.view_previous_entries);
		lbNoEdit = (EditText) findViewById(R.id.mobile_material_requisition_line__lb_no);
		// Both quantity fields get the same digit filter class with different arguments.
		qtyReqEdit.setFilters(new InputFilter[] { new MaxDigitsInputFilter(15, 8) });
		qtyToIssueEdit = (EditText) findViewById(R.id.qty_to_issue);
		qtyToIssueEdit.setFilters(new InputFilter[] { new MaxDigitsInputFilter(-1, 8) });
		pickListDescView = (TextView) findViewById(R.id.screen_desc_pick_list);
		priceAmountView = (TextView) findViewById(R.id.priceAmount);
		// AllCaps is merged with each field's existing filters, so part, lot and serial numbers
		// are upper-cased without losing the filters already there.
		partNoEdit.setFilters(WorkOrderUtils.mergeInputFilters(partNoEdit.getFilters(), new InputFilter[]{ new InputFilter.AllCaps()  }));
		lbNoEdit.setFilters(  WorkOrderUtils.mergeInputFilters(lbNoEdit.getFilters(),   new InputFilter[]{ new InputFilter.AllCaps()  }));
		serialNoEdit.setFilters(WorkOrderUtils.mergeInputFilters(serialNoEdit.getFilters(), new InputFilter[]{ new InputFilter.AllCaps()  }));
	}

	/**
	 * Returns the first problem found as a message, or an empty string when the line is
	 * acceptable. The site must be allowed for the company. When a part is given, the condition
	 * code must be present if required and the entered quantity must follow the serial and sign
	 * rules. The required quantity must be positive. When a quantity is entered, serial, location
	 * and lot must match the tracking flags. Issued plus entered must not exceed required, and a
	 * catalog number must exist for the work order's site.
	 */
	private String validateLine(Activity activity, ViewGroup layout) {
		String errorMessage = "";
		String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, layout);
		String catalogNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__catalog_no, layout);
		String contract = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, layout);
		String conditionCodeValue = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__condition_code, layout);
		String serialNo  = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, layout);
		String qtyToIssue = ViewBinder.getFieldValue(R.id.qty_to_issue, layout);
		String qtyIssued = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_issued, layout);
		String qty_req = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_req, layout);
		String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, layout);
		String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, layout);
		String allowedContract;
		String company = this.company;
		// The site counts as allowed only when a row exists for the screen's company and the
		// form's site.
		Hashtable<String, String> contractRecord = DatabaseAccess.queryHashtable("mobile_user_allowed_site", new String[]{ "contract" }, 
				"company ='" + sqlLiteral(company)  + "' and contract ='" + sqlLiteral(contract) + "'");
		allowedContract = contractRecord.get("contract");
		if (StringUtils.isEmpty(allowedContract)) {
			return String.format(activity.getString(R.string.ContractIsValid), contract);}
		String conditionCodeUsage = "";
		String serial_tracking = "";
		String lotBatchTracking = "";
		if ( !StringUtils.isEmpty(partNo) && !StringUtils.isEmpty(allowedContract)) {
			Hashtable<String, String> part = WorkOrderMaterialActions.getSyncPart(partNo, allowedContract);
			conditionCodeUsage = part.get("condition_code_usage");
			serial_tracking = part.get("serial_tracking");
			lotBatchTracking = part.get("lot_batch_tracking");
			String engSerialTracking = part.get("eng_serial_tracking");
			// Engineering serial tracking is handled the same as serial tracking for every check
			// below.
			if ("1".equals(engSerialTracking) ) {
				serial_tracking = "1";
			}			
		}
		Number qty_to_issue = NumberUtils.parseNumber(qtyToIssue);
		Number qty_issued = NumberUtils.parseNumber(qtyIssued);
		Number qty_req_number = NumberUtils.parseNumber(qty_req);
		Double qty_to_issue_double = null;
		if (!StringUtils.isEmpty(partNo)) {
			if (qty_to_issue != null) {
				qty_to_issue_double = qty_to_issue.doubleValue();
			}
			Double qty_issued_double = null;
			if (qty_issued != null) {
				qty_issued_double = qty_issued.doubleValue();
			}
			if ("1".equals(conditionCodeUsage) && StringUtils.isEmpty(conditionCodeValue)) {
				errorMessage =String.format(activity.getString(R.string.ConditionCodeReqired), partNo);
				return errorMessage;
			}
			if ("1".equals(serial_tracking)) {					
				// A serial-tracked part issues exactly one unit at a time, so a positive entry
				// such as 2 is refused.
				if (qty_to_issue_double != null && qty_to_issue_double != 1.0 && qty_to_issue_double > 0) {
					errorMessage = activity.getString(R.string.QtyToIssueWarning);					
					return errorMessage;
				}
				// Likewise only -1 may be un-issued for a serial-tracked part, so -2 is refused.
				if (qty_to_issue_double != null && qty_to_issue_double != -1 && qty_to_issue_double <0) {
					errorMessage = activity.getString(R.string.QtyToUnIssueWarning);					
					return errorMessage; 
				}
			}
			if (qty_to_issue_double != null && qty_to_issue_double == 0) {
				errorMessage = activity.getString(R.string.QtyToIssueValueWarning);					
				return errorMessage;
			}
			// A negative entry is refused when nothing has been issued yet.
			if (qty_to_issue_double != null && qty_to_issue_double < 0 && qty_issued_double != null && qty_issued_double == 0) {
				errorMessage = activity.getString(R.string.QtyToIssueWrongValue);					
				return errorMessage; 
			}
			// Un-issuing more than was issued is refused. Example: with 2 issued, an entry of -3
			// (absolute value 3) is refused while -2 passes.
			if (qty_to_issue_double != null && qty_to_issue_double < 1 && qty_issued_double != null && qty_issued_double > 0
					&& (qty_to_issue_double < 0 ? -qty_to_issue_double : qty_to_issue_double) > qty_issued_double) {  
				errorMessage = activity.getString(R.string.QtyToUnIssueWrongValue);					
				return errorMessage;
			}

		}
		// A required quantity that is missing, unparseable, zero or negative goes to the final
		// else branch.
		if (qty_req_number != null && !(qty_req_number.doubleValue() <= 0)) {
			if (qty_to_issue != null) {
				if ("1".equals(serial_tracking)) {
					if (StringUtils.isEmpty(serialNo) || "*".equals(serialNo)) {
						errorMessage = activity.getString(R.string.SerialNoRequired);
						return errorMessage;
					}
					if (StringUtils.isEmpty(locaNo)) {
						errorMessage = activity.getString(R.string.LocationRequired);
						return errorMessage;
					}
					if (qty_to_issue.doubleValue() > 1) {
						errorMessage = activity.getString(R.string.QtyToIssueValueForSearialWarning);
						return errorMessage;
					}
				}
				// Lot-tracked parts need a location and a real lot, and "*" counts as missing.
				// Every other part still needs a location whenever a quantity is entered.
				if ("1".equals(lotBatchTracking)) {
					if (StringUtils.isEmpty(locaNo)) {
						errorMessage = activity.getString(R.string.LocationRequired);
						return errorMessage;
					}
					if (StringUtils.isEmpty(lbNo) || "*".equals(lbNo)) {
						errorMessage = activity.getString(R.string.LbNoRequired);
						return errorMessage;}
				} else {
					if (StringUtils.isEmpty(locaNo)) {
						errorMessage = activity.getString(R.string.LocationRequired);
						return errorMessage;}
				}	
			}
			// Example: 3 issued plus 2 entered is 5, which exceeds a required 4 and is refused.
			if (qty_req_number != null && qty_to_issue != null) {
				double sum_qty_to_issue_and_qty_issued = 0;
				sum_qty_to_issue_and_qty_issued = qty_issued == null ? 0 : qty_issued.doubleValue();
				sum_qty_to_issue_and_qty_issued += qty_to_issue.doubleValue();
				if (sum_qty_to_issue_and_qty_issued > qty_req_number.doubleValue()) {
					errorMessage = activity.getString(R.string.QtyReqVsQtyToIssueWarning);
					return errorMessage;
				}
			}
			if (!StringUtils.isEmpty(catalogNo) && !StringUtils.isEmpty(allowedContract)) {
				// The catalog number is checked against the work order header's site held in the
				// contract field, not the site typed on the form.
				String catalogNoValue = DatabaseAccess.queryValue("sales_part", "catalog_no","catalog_no='" + sqlLiteral(catalogNo) + "' and contract ='" + sqlLiteral(this.contract) + "'");
				if (StringUtils.isEmpty(catalogNoValue)) {
					errorMessage = String.format(activity.getString(R.string.SalesPartNotValid), catalogNo);
					return errorMessage;
				}
			}
		} else {
			errorMessage = activity.getString(R.string.QtyReqValueWarning);					
			return errorMessage;
		}
		return errorMessage;
	}

	/**
	 * Writes the location that getLocaNo returns for the part and site into the location field. A
	 * failure is only traced.
	 */
	void applyDefaultLocation(String partNo, String contractNo) {
		String locaNo = WorkOrderMaterialActions.getLocaNo(partNo, contractNo);
		try {
			ViewBinder.setFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout, locaNo);
		} catch (Exception e) {
			traceError(e);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1026 && resultCode == RESULT_OK) {
			SelectQuery lastLookupDef = (SelectQuery)AppState.SettingsValues.get("lookupDef");
			// Identity comparison tells whether the stored lookup query is the serial lookup built
			// in onFocusChange. A picked serial sets the entered quantity to 1, matching the
			// one-unit rule in validateLine.
			if(lastLookupDef == serialLookupDef) {
				try {
					String serialValue = ViewBinder.getViewValue(serialNoEdit);
					if (!StringUtils.isEmpty(serialValue)) {
						ViewBinder.setFieldValue(R.id.qty_to_issue, mLayout, "1");
					} else {
						ViewBinder.setFieldValue(R.id.qty_to_issue, mLayout, "");
					}

				} catch (Exception e) {
					traceError(e);
				}
			}
			// Record index 1 is the mobile_sync_part table from defineForm. When it has a
			// unit_measure column, that column is filled from the synced part for the current part
			// and site, and the scan stops.
			for (Iterator<ColumnInfo> iterator = ((TableTransaction) mFormDef.records.get(1)).items.iterator(); iterator.hasNext();) {
				ColumnInfo column = iterator.next();
				if (column.columnName.equals("unit_measure")) {
					String unitMeasure = DatabaseAccess.queryValue("mobile_sync_part","unit_measure", "part_no = '" + sqlLiteral(ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout)) +
							"' and contract = '" + sqlLiteral(ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout)) +"'");
					if (!StringUtils.isEmpty(unitMeasure)) {
						column.setValue(mLayout, unitMeasure);}
					return;
				}
			}
		}
	}

	/**
	 * Reads pda_wo_no from the route work order table or the separate work order table, chosen by
	 * the work_order_type setting. It becomes null or empty when no row matches.
	 */
	private void loadPdaWoNo()
	{
		if ((WorkOrderType)AppState.SettingsValues.get("work_order_type") == WorkOrderType.Route) {
			pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + sqlLiteral(ValueLookup.getValue("work_order", "wo_no")) + "'");
		} else {
			pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + sqlLiteral(ValueLookup.getValue("work_order", "wo_no")) + "'");		
		}		
	}

	/**
	 * Passes the stored qty_to_issue column value to updateLocationQty for the location row given
	 * by part, site, level, lot, serial and location. An empty level becomes "1", and an empty lot
	 * or serial becomes "*". Nothing happens when qty_to_issue does not parse.
	 */
	private void updateIssuedStock()
	{
		Number op = NumberUtils.parseNumber(ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__qty_to_issue, mLayout));

			if (op != null)
			{
				String partNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__part_no, mLayout);
				String contractNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__contract, mLayout);
				String ecLevel = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__ec_level, mLayout);
				String lbNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__lb_no, mLayout);
				String serialNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__serial_no, mLayout);				
				String locaNo = ViewBinder.getFieldValue(R.id.mobile_material_requisition_line__loca_no, mLayout);
				ecLevel = StringUtils.isEmpty(ecLevel) ? "1" : ecLevel;
				lbNo = StringUtils.isEmpty(lbNo) ? "*" : lbNo;
				serialNo = StringUtils.isEmpty(serialNo) ? "*" : serialNo;
				WorkOrderMaterialActions.updateLocationQty(this, partNo, contractNo, ecLevel, lbNo, serialNo, locaNo, Double.valueOf(op.doubleValue()));				
			}
		}

	private void refreshPageLayout() {
		// The page comes from AppState. When it is missing, the main page is chosen and stored, so
		// later reads agree.
		materialPage = (PartPage) AppState.SettingsValues.get("materialpage");
		if(materialPage == null) {
			materialPage = PartPage.mainPage;
			AppState.SettingsValues.put("materialpage", PartPage.mainPage);
		}
		if (materialPage == PartPage.mainPage){
			mainLayout.setVisibility(View.VISIBLE);
			salesPartLayout.setVisibility(View.GONE);
		}
		else if (materialPage == PartPage.salesPartPage){
			mainLayout.setVisibility(View.GONE);
			salesPartLayout.setVisibility(View.VISIBLE);
		}
		// The main page uses the Save button style, and the sales part page uses Next, whose click
		// returns to the main page.
		if (materialPage == PartPage.mainPage){
			setupCommandButtons(BUTTON_STYLE_SAVE);
			saveButton.setText("Save");
		}
		else {
			setupCommandButtons(BUTTON_STYLE_NEXT);
		}
		mLayout.requestFocus(); 
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only from the main page. From the sales part page it returns to
		// the main page instead.
		if (materialPage == PartPage.mainPage) {
			super.onBackPressed();
		} else if(materialPage == PartPage.salesPartPage) {
			AppState.SettingsValues.put("materialpage", PartPage.mainPage);
			refreshPageLayout();

		}
	}
}

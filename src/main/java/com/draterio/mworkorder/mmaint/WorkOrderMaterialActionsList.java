/*
 * Lets a technician issue parts to the current work order from a list of material actions, one
 * unit at a time. Two menu entries open a part lookup whose chosen row fills the part, contract,
 * location and condition code inputs. onTextChanged then reacts to the part, location, lot batch
 * and serial inputs: it either opens a further lot batch or serial lookup, or inserts a
 * mobile_material_requisition_line with every quantity set to 1 and lowers qty_onhand in
 * mobile_material_location by 1. Lookups get their query from AppState.SettingsValues under
 * "lookupDef" and "lookupParentLayout", and "work_order_type" there decides which work order table
 * is read. The next button warns when a started work order still has short requisition lines, and
 * navigateNext then picks the following screen from feature flags, work order type and state.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.PartOwnershipEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.WorkOrderBaseActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;

/** Simplified work order material actions list.
 *
 */
public class WorkOrderMaterialActionsList extends WorkOrderBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Shows the material action menu; its adapter is rebuilt in each onStart and its item clicks
	 * go to onItemClick.
	 */
	private ListView					listView;
	private MaterialActionsAdapter		materialAdapter;
	/**
	 * Part, location, lot batch and serial inputs share this activity as TextWatcher, so each edit
	 * re-runs the issue logic in onTextChanged; lookups fill them through the view ids given in
	 * their ColumnDefinitions.
	 */
	private EditText					partNoInput;

	private EditText					serialNoInput;

	/**
	 * Filled by the part lookups but not watched, so a change to the contract alone does not start
	 * an issue.
	 */
	private EditText					contractInput;

	private EditText					locaNoInput;

	/**
	 * Filters the lot batch and serial lookups when non-empty, and is written to the requisition
	 * line only for parts whose condition_code_usage is "1"; clearInputFields leaves it as it is.
	 */
	private EditText					conditionCodeInput;
	private EditText					configIdInput;
	private EditText					lbNoInput;
	private Button						nextButton;
	/**
	 * Read once in onCreate; it decides nextActivity and the first branch of navigateNext, while
	 * the other code reads the setting again at each use.
	 */
	private WorkOrderType				workOrderType;
	/**
	 * Machine code and machine contract of the work order, set when the new spare entry is chosen
	 * and used as lookup filters.
	 */
	String								mchCode;
	String								mchCodeContract;
	/**
	 * Set from the current work order in onClick and in the new spare branch of onItemClick.
	 */
	String								workOrderNo;

	/**
	 * Returns the contract, company, mch_code and objstate values of a work order depending on the current work order type.
	 */
	private static Hashtable getWorkOrderRow(String woNo) {
		// Only the Separate and Route types give a row. Separate reads five columns including
		// mch_code and mch_code_contract, Route reads only contract, company and objstate, and any
		// other type leaves the result null.
		Hashtable workOrderRow = null;
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

		if (workOrderType == WorkOrderType.Separate) {			
			workOrderRow = DatabaseAccess.queryHashtable("mobile_separate_work_order", new String[] { "contract", "company", "mch_code", "mch_code_contract", "objstate" }, "wo_no =" + sqlLiteral(woNo));
		}
		else if (workOrderType == WorkOrderType.Route) {
			workOrderRow = DatabaseAccess.queryHashtable("mobile_route_work_order", new String[] { "contract", "company", "objstate" }, "wo_no =" + sqlLiteral(woNo));
		}
		return workOrderRow;
	}

	/**
	 * Returns the tracking and condition code settings of a part in the given contract.
	 */
	private static Hashtable getSyncPartRow(String partNo, String contract) {
		Hashtable syncPartRow = null;
		// One mobile_sync_part row for the part in the contract; callers compare its tracking and
		// condition code columns with the string "1".
		syncPartRow = DatabaseAccess.queryHashtable("mobile_sync_part", new String[] { "part_no", "contract", "serial_tracking", "lot_batch_tracking", "condition_code_usage", "eng_serial_tracking" }, "part_no =" + sqlLiteral(partNo) + " and contract =" + sqlLiteral(contract));
		return syncPartRow;
	}

	/**
	 * Returns the given value as a quoted SQL string literal.
	 */
	private static String sqlLiteral(String value) {
		// String.valueOf turns null into the text "null", so a null argument becomes the literal
		// 'null', not SQL NULL; sqlEscapeString wraps the value in single quotes and doubles inner
		// quotes, so O'Ring becomes 'O''Ring'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Matches a location row on all five keys exactly, with "*" standing for no serial or no lot
	 * batch as onTextChanged passes it; returns ec_level and wdr_no, and callers treat a size of
	 * zero as no such stock row.
	 */
	public static Hashtable getMaterialLocationRow(String partNo, String contract, String locaNo, String serialNo, String lotBatchNo) {
		ArrayList<ColumnExpression> list = new ArrayList<ColumnExpression>();
		Hashtable mLocatRow = DatabaseAccess.queryHashtable("mobile_material_location", new String[] { "ec_level", "wdr_no" }, "part_no = " + sqlLiteral(partNo) + " AND contract = " + sqlLiteral(contract) + " AND serial_no = "
				+ sqlLiteral(serialNo) + " AND lb_no = " + sqlLiteral(lotBatchNo) + " AND loca_no = " + sqlLiteral(locaNo));
		return mLocatRow;
	}

	/**
	 * Clears part, serial, contract, location and lot batch, leaving condition code and
	 * configuration id as they are; any exception from the binder is swallowed.
	 */
	private void clearInputFields() {
		try {
			ViewBinder.setText(partNoInput, "");
			ViewBinder.setText(serialNoInput, "");
			ViewBinder.setText(contractInput, "");
			ViewBinder.setText(locaNoInput, "");
			ViewBinder.setText(lbNoInput, "");
		}
		catch (Exception e) {
			;
		}
	}

	/**
	 * Lowers qty_onhand of the one location row that also matches ec_level by qty. Returns false
	 * only for an empty qty or a failed update; when no row matches or the new quantity would be
	 * negative, nothing is written and it still returns true, so callers show their success toast
	 * in those cases too.
	 */
	private static boolean updateMaterialQuantity(MetrixBaseActivity caller, String partNo, String contract, String ecVersion, String lotBatchNo, String serialNo, String locationNo, String qty) {
		// Update qty_onhand in mobile_material_location
		if (StringUtils.isEmpty(qty)) return false;
		ArrayList<ColumnExpression> list = new ArrayList<ColumnExpression>();
		// The stock update is sent under the work order transaction key, not the fresh SyncKey
		// that the callers use for the requisition line.
		SyncKey transactionId = getWoTransaction();
		Hashtable materialLocationRow = DatabaseAccess.queryHashtable("mobile_material_location", new String[] { "metrix_row_id", "qty_onhand" }, "part_no = " + sqlLiteral(partNo) + " AND contract = " + sqlLiteral(contract) + " AND serial_no = "
				+ sqlLiteral(serialNo) + " AND lb_no = " + sqlLiteral(lotBatchNo) + " AND ec_level = " + sqlLiteral(ecVersion) + " AND loca_no = " + sqlLiteral(locationNo));
		if (materialLocationRow.size() > 0) {
			String rowId = (String) materialLocationRow.get("metrix_row_id");
			String qtyOnhand = (String) materialLocationRow.get("qty_onhand");
			// The row is addressed by its metrix_row_id, which is also repeated among the written
			// values.
			ColumnExpression mateLocsUpdate = new ColumnExpression("mobile_material_location", OperationType.UPDATE, "metrix_row_id =" + rowId);
			mateLocsUpdate.values.add(new ColumnValue("metrix_row_id", rowId));
			Double quantity = 0.0;
			// Example: qty_onhand "5" and qty "1" give 4.0, stored as "4.0" by Double.toString. An
			// empty qty_onhand skips the subtraction, so quantity stays 0.0 and passes the check
			// below; non-numeric text throws NumberFormatException.
			if (!StringUtils.isEmpty(qtyOnhand)) quantity = Double.parseDouble(qtyOnhand) - Double.parseDouble(qty);
			// A negative result would mean issuing more than is on hand, so the row is then left
			// unchanged.
			if (quantity >= 0) {
				// Update location pack quantity qty_onhand
				mateLocsUpdate.values.add(new ColumnValue("qty_onhand", quantity.toString()));
				ArrayList<ColumnExpression> mateLocsUpdateList = new ArrayList<ColumnExpression>();
				mateLocsUpdateList.add(mateLocsUpdate);
				for (ColumnExpression expression : mateLocsUpdateList)
					list.add(expression);
				return UpdateManager.update(list, false, transactionId, "mobile material location", caller);
			}
		}
		return true;
	}

	/**
	 * The query must name its count column "count", as the count(*) as count queries in
	 * onTextChanged do; an empty field gives 0, and non-numeric text throws NumberFormatException.
	 */
	private static int countRows(String sqlQuery) {
		String count = StringUtils.getField(DatabaseAccess.queryRows(sqlQuery.toString()), "count");
		if (!StringUtils.isEmpty(count))
			return Integer.parseInt(count);
		else
			return 0;
	}

	/**
	 * Issues one unit of a part from a location with the given serial and lot batch, where "*"
	 * means untracked. It builds one requisition line, inserts it inside its own UpdateManager
	 * session, then lowers stock through updateMaterialQuantity, and shows the PartIssued toast
	 * only when both steps report success.
	 */
	private void issuePart(String partNo, String contract, String serialNo, String locaNo, String lbNo) {
		// Stays "1" when no location row is found or its ec_level is empty; the same value goes to
		// updateMaterialQuantity, which matches on ec_level.
		String ecVersion = "1";
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		Hashtable materialLocationRow = getMaterialLocationRow(partNo, contract, locaNo, serialNo, lbNo);
		if (materialLocationRow != null) {
			ecVersion = (String) materialLocationRow.get("ec_level");
			if (StringUtils.isEmpty(ecVersion)) ecVersion = "1";
		}
		String listPrice = "";
		String catalogNo = "";
		// Without a sales part, list_price and catalog_no are written as empty strings.
		Hashtable salesPart = WorkOrderMaterialActions.getSalesPart(partNo, contract);
		if (salesPart != null) {
			listPrice = (String) (salesPart.get("list_price"));
			catalogNo = (String) (salesPart.get("catalog_no"));
		}

		// Get condition code usage of the part.
		String conditionCode = "";
		// A failed read leaves the condition code empty.
		try {
			conditionCode = ViewBinder.getText(conditionCodeInput);
		}
		catch (Exception e) {
		}
		String conditionCodeUsage = "";
		Hashtable syncPartRow = getSyncPartRow(partNo, contract);
		// Compared with "1" below to decide whether condition_code is written at all.
		conditionCodeUsage = (String) syncPartRow.get("condition_code_usage");

		ArrayList<ColumnExpression> list = new ArrayList<ColumnExpression>();
		ColumnExpression physicalTable = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT, "");
		int lineItemNumber = 0;
		String wdrNo = "";
		String signature = "";
		// The new line number is the highest existing one plus one, for example lines up to 3 give
		// 4.
		lineItemNumber = WorkOrderMaterialActions.getMaxLineItemNo(woNo);
		// wdr_no comes from the view that the lot batch and serial lookups fill, read through
		// mLayout.
		wdrNo = ViewBinder.getValue(R.id.wo_material_wdr_no_selected, mLayout);
		signature = WorkOrderUtils.getPersonId();
		physicalTable.values.add(new ColumnValue("wo_no", woNo));
		physicalTable.values.add(new ColumnValue("pda_line_item_no", lineItemNumber + 1));
		physicalTable.values.add(new ColumnValue("pda_wo_no", getPdaWoNo(woNo)));
		physicalTable.values.add(new ColumnValue("contract", contract));
		physicalTable.values.add(new ColumnValue("cre_date", Preferences.getSetting("date_time_format", true)));
		physicalTable.values.add(new ColumnValue("part_no", partNo));
		// Requested, to-issue and issued are all 1, so the new line never counts as short in
		// allMaterialsIssued.
		physicalTable.values.add(new ColumnValue("qty_req", "1"));
		physicalTable.values.add(new ColumnValue("qty_to_issue", "1"));
		physicalTable.values.add(new ColumnValue("qty_issued", "1"));
		physicalTable.values.add(new ColumnValue("list_price", listPrice));
		physicalTable.values.add(new ColumnValue("catalog_no", catalogNo));
		physicalTable.values.add(new ColumnValue("date_req", Preferences.getSetting("date_time_format", true)));
		physicalTable.values.add(new ColumnValue("serial_no", serialNo));
		physicalTable.values.add(new ColumnValue("loca_no", locaNo));
		physicalTable.values.add(new ColumnValue("lb_no", lbNo));
		physicalTable.values.add(new ColumnValue("ec_level", ecVersion));
		physicalTable.values.add(new ColumnValue("wdr_no", wdrNo));
		physicalTable.values.add(new ColumnValue("configuration_id", "*"));
		physicalTable.values.add(new ColumnValue("signature", signature));
		// Ownership is written as company owned here, whatever ownership the lookup put on screen.
		physicalTable.values.add(new ColumnValue("ownership", PartOwnershipEnumeration.companyOwned.getValue()));

		if ("1".equals(conditionCodeUsage)) {
			physicalTable.values.add(new ColumnValue("condition_code", conditionCode));
		}

		list.add(physicalTable);

		try {
			// begin and end bracket both writes; end runs in finally even after an exception,
			// which is only traced.
			UpdateManager.begin();
			boolean executed = UpdateManager.update(list, true, new SyncKey(), "material requistion parts", this);
			// The && short-circuit lowers stock only after the insert succeeded.
			if (executed && updateMaterialQuantity(this, partNo, contract, ecVersion, lbNo, serialNo, locaNo, "1")) {
				Toast.makeText(this, R.string.PartIssued, Toast.LENGTH_LONG).show();
			}
			// Inputs are cleared after any attempt that did not throw, successful or not, so the
			// next part starts from empty fields.
			ViewBinder.updateText(partNoInput, "");
			ViewBinder.updateText(serialNoInput, "");
			ViewBinder.updateText(contractInput, "");
			ViewBinder.updateText(locaNoInput, "");
			ViewBinder.updateText(lbNoInput, "");
		}
		catch (Exception e) {
			traceError(e);
		}
		finally {
			UpdateManager.end();
		}
	}

	/**
	 * Returns true if all requested qty is issued. Otherwise false.
	 * */
	private static boolean allMaterialsIssued() {
		// Looks for the highest metrix_row_id among this work order's requisition lines whose
		// qty_req exceeds qty_issued. The max aggregate yields one row whose value is NULL when no
		// line is short, and an empty id is read as all issued; the cursor is closed in finally.
		String woNo = "";
		Cursor cursor = null;
		String rowId = "";
		try {
			woNo = ValueLookup.getValue("work_order", "wo_no");
			cursor = DatabaseAccess.query("select max(metrix_row_id) from mobile_material_requisition_line where wo_no= " + sqlLiteral(woNo) + " and qty_req > qty_issued ", (String[]) null);
			if (cursor != null && cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					rowId = cursor.getString(0);
					cursor.moveToNext();
				}
			}
			if ((StringUtils.isEmpty(rowId))) {
				// WDR already issued
				return true;
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Returns the column pda_wo_no of mobil_separate/route_work_order depending on the work order type in the passed work order number woNo.
	 */
	private static String getPdaWoNo(String woNo) {
		// Route reads from the route table; any other type, including an unset one, falls back to
		// the separate table.
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		if (workOrderType == WorkOrderType.Route)
			return DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no=" + sqlLiteral(woNo));
		else
			return DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no=" + sqlLiteral(woNo));
	}

	/**
	 * Chooses the next screen. Separate work orders with the simplified tools and facilities
	 * feature go to nextActivity set in onCreate; otherwise the first enabled of expenses,
	 * pictures for the matching work order type and manual time report wins, and with none of them
	 * the work order state decides.
	 */
	final void navigateNext() {
		// Uses the type cached in onCreate; the branches below read the setting again.
		if (MobileFeatures.isSimplifiedToolFacilitiesEnabled() && WorkOrderType.Separate.equals(workOrderType)) {
			ActivityNavigator.start(this, nextActivity);
		}
		else {

			WorkOrderType wot = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

			if (MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()) {
				WorkOrderUtils.openExpenseScreen(this, wot);
			}
			else if (WorkOrderTypeCheck.isNotRoute(wot) && MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()) {
				WorkOrderUtils.openAttachmentScreen(this, wot);
			}
			else if (!WorkOrderTypeCheck.isNotRoute(wot) && MobileFeatures.isSimplifiedRouteWoPicturesEnabled()) {
				WorkOrderUtils.openAttachmentScreen(this, wot);
			}
			else if (!MobileFeatures.isCreateAutoTimeRecordsEnabled() && MobileFeatures.isSimplifiedTimeReportEnabled()) {
				WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
			}
			else {

				// This local shadows the workOrderNo field.
				String workOrderNo = ValueLookup.getValue("work_order", "wo_no");
				String objState = WorkOrderUtils.getObjState(wot);

				// If work order not started, move back to work order actions. Otherwise run the survey or open the report-in screen
				if (!WorkFlowStates.started.equals(objState)) {
					// FLAG_ACTIVITY_CLEAR_TOP returns to the existing actions list instance in the
					// task and finishes the activities above it, this one included.
					Intent intent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNavigator.startIntent(this, intent);
				}
				else {

					// A null intent is treated as no survey for the completedBeforeWizard step, so
					// report-in opens directly for the matching type.
					Intent surveyRunner = SurveyRunner.createIntent(this, workOrderNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
					if (surveyRunner != null) {
						// Request code 6 is matched in onActivityResult, which opens report-in
						// only when the survey ends with RESULT_OK.
						startActivityForResult(surveyRunner, 6);
					}
					else if (WorkOrderTypeCheck.isNotRoute(wot)) {
						WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
					}
					else if (!WorkOrderTypeCheck.isNotRoute(wot)) {
						WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
					}
				}
			}
		}
	}

	// ***********************************************************************
	// Dialog Handling
	// ***********************************************************************

	DialogInterface.OnClickListener				dialogClickListener	= new MaterialActionsClickListener(this);

	/**
	 * Binds the inputs and buttons; clicks on the four lookup inputs fall through to super.onClick
	 * in the default case of onClick.
	 */
	@Override
	protected void setListeners() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		partNoInput = (EditText) findViewById(R.id.wo_material_part_no_selected);
		serialNoInput = (EditText) findViewById(R.id.wo_material_serial_no_selected);
		contractInput = (EditText) findViewById(R.id.wo_material_contract_no_selected);
		locaNoInput = (EditText) findViewById(R.id.wo_material_loca_no_selected);
		conditionCodeInput = (EditText) findViewById(R.id.wo_material_condition_code_selected);
		configIdInput = (EditText) findViewById(R.id.wo_material_config_id_selected);
		lbNoInput = (EditText) findViewById(R.id.wo_material_lb_no_selected);
		nextButton = (Button) findViewById(R.id.next);
		partNoInput.setOnClickListener(this);
		locaNoInput.setOnClickListener(this);
		lbNoInput.setOnClickListener(this);
		serialNoInput.setOnClickListener(this);

		// Watch for changes in the part, location, lot batch and serial inputs
		partNoInput.removeTextChangedListener(this);
		locaNoInput.removeTextChangedListener(this);
		lbNoInput.removeTextChangedListener(this);
		serialNoInput.removeTextChangedListener(this);
		// Each watcher is removed first because TextView keeps duplicate listeners, and a second
		// registration would run onTextChanged twice per edit if setListeners runs again. Contract
		// and condition code stay unwatched.
		partNoInput.addTextChangedListener(this);
		locaNoInput.addTextChangedListener(this);
		lbNoInput.addTextChangedListener(this);
		serialNoInput.addTextChangedListener(this);

		nextButton.setOnClickListener(this);
	}

	// ***********************************************************************
	// Lifecycle related methods
	// ***********************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_material_action_menu_list);
		// mLayout is set right after setContentView; ViewBinder.getValue reads through it and it
		// is handed to Lookup as lookupParentLayout.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);

		workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		// Only Separate work orders get a nextActivity here, and navigateNext uses it only for
		// that type.
		if (WorkOrderType.Separate.equals(workOrderType)) {
			nextActivity = WorkOrderToolsAndFacilitiesList.class;
		}

		setListeners();
	}

	@Override
	public void onStart() {
		super.onStart();
		// finishIfWorkOrderNotExist runs before the menu is built.
		finishIfWorkOrderNotExist();
		setupActionBar();

		// Set up action list
		ArrayList<MaterialMenuItem> actions = MaterialMenuItem.buildMenuItems(this);
		// The adapter is recreated from MaterialMenuItem.buildMenuItems on every start.
		materialAdapter = new MaterialActionsAdapter(this, getApplicationContext(), actions);
		listView.setAdapter(materialAdapter);

		helpText = getResources().getString(R.string.ScreenDescriptionMaterialActionList);

	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View view, int position, long id) {
		// Entries are told apart by whether their title contains a localized string. Both lookup
		// branches clear the inputs first, so values left from an earlier part cannot combine with
		// the new selection in onTextChanged.
		MaterialMenuItem item = materialAdapter.getAction(position);

		// Handling Materials/Part from Stock

		if (item.title.contains(getString(R.string.MaterialsPartFromStock))) {
			// Stock lookup: columns paired with a view id fill the contract, location, condition
			// code and part inputs; only rows whose qty_onhand compares greater than "0" are
			// listed, sorted by part number.
			SelectQuery lookupDef = new SelectQuery("mobile_eng_part_location_lov", (byte) 0);

			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.part_desc"));
			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.field1"));
			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.contract", R.id.wo_material_contract_no_selected));

			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.loca_name"));

			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.loca_no", R.id.wo_material_loca_no_selected, true));

			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.condition_code", R.id.wo_material_condition_code_selected, true));

			lookupDef.joins.add(new ColumnDefinition("mobile_eng_part_location_lov.part_no", R.id.wo_material_part_no_selected, true));

			lookupDef.conditions.add(new QueryCondition("cast(qty_onhand as string)", ">", "0"));

			lookupDef.orders.add(new OrderDef("mobile_eng_part_location_lov.part_no", "asc"));

			lookupDef.alias = StringUtils.getLookupHelp(this, R.string.LookupHelpA, R.string.Part);

			lookupDef.orderBy = FormLayout.TwoColumnsThreeRows;
			lookupDef.groupBy = ViewBinder.getValue(R.id.materials_part_from_stock, mLayout);

			// Clear the input fields
			clearInputFields();

			// The query reaches Lookup only through AppState.SettingsValues, so it is stored
			// before the activity starts; request code 1026 is not handled in onActivityResult,
			// and the choice comes back through the bound inputs.
			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.put("lookupDef", lookupDef);
			AppState.SettingsValues.put("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);

		}
		else if (item.title.contains(getString(R.string.NewSpare))) {

			// Spare parts are limited to those listed for the work order's machine and machine
			// contract; only the Separate row carries mch_code and mch_code_contract.
			workOrderNo = ValueLookup.getValue("work_order", "wo_no");
			Hashtable workOrderRow = getWorkOrderRow(workOrderNo);

			mchCode = (String) workOrderRow.get("mch_code");
			mchCodeContract = (String) workOrderRow.get("mch_code_contract");

			SelectQuery lookupDef = new SelectQuery("mobile_equip_spare_part_location_lov", (byte) 0);
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.part_desc"));
			lookupDef.joins.add(new ColumnDefinition("field1"));
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.contract", R.id.wo_material_contract_no_selected));
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.loca_name"));
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.loca_no", R.id.wo_material_loca_no_selected, true));
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.condition_code", R.id.wo_material_condition_code_selected, true));
			lookupDef.joins.add(new ColumnDefinition("mobile_equip_spare_part_location_lov.part_no", R.id.wo_material_part_no_selected, true));
			lookupDef.conditions.add(new QueryCondition("mobile_equip_spare_part_location_lov.mch_code", "=", mchCode));
			lookupDef.conditions.add(new QueryCondition("mobile_equip_spare_part_location_lov.contract", "=", mchCodeContract));
			lookupDef.orders.add(new OrderDef("mobile_equip_spare_part_location_lov.part_no", "asc"));

			lookupDef.alias = StringUtils.getLookupHelp(this, R.string.LookupHelpA, R.string.Part);
			lookupDef.orderBy = FormLayout.TwoColumnsThreeRows;
			lookupDef.groupBy = ViewBinder.getValue(R.id.new_spare, mLayout);

			// Clear the input fields
			clearInputFields();

			Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
			AppState.SettingsValues.put("lookupDef", lookupDef);
			AppState.SettingsValues.put("lookupParentLayout", mLayout);
			startActivityForResult(intent, 1026);

		}
		else {
			// Any other entry is opened by MaterialMenuItem.openMenuItem.
			MaterialMenuItem.openMenuItem(this, item);
		}
	}

	@Override
	public void onClick(View view) {
		// Next moves on at once when the work order is not started or has no short requisition
		// lines; a started one with short lines gets a Yes/No dialog whose two buttons both go to
		// dialogClickListener. Other clicks go to super.onClick.
		switch (view.getId()) {
		case R.id.next:
			workOrderNo = ValueLookup.getValue("work_order", "wo_no");
			Hashtable workOrderRow = getWorkOrderRow(workOrderNo);
			String objState = (String) workOrderRow.get("objstate");
			// The short-circuit runs the requisition query only for started work orders.
			if (!WorkFlowStates.started.equals(objState) || allMaterialsIssued()) {
				navigateNext();
			}
			else {
				AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
				confirmDialog.setMessage(R.string.NotAllPlannedMaterialsIssued);
				confirmDialog.setPositiveButton(getResources().getString(R.string.Yes), dialogClickListener);
				confirmDialog.setNegativeButton(getResources().getString(R.string.No), dialogClickListener);
				confirmDialog.show();
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedworkordermaterial.SimplifiedWorkOrderMaterial";
	}

	// Opens the report-in screen after the checklist survey was completed
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only survey request 6 is handled; for a result other than RESULT_OK, and for lookup code
		// 1026, this method does nothing more than the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
		WorkOrderType wot = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		switch (requestCode) {
		case 6:
			if (resultCode == Activity.RESULT_OK) {
				if (WorkOrderTypeCheck.isNotRoute(wot)) {
					WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
				}
				else if (!WorkOrderTypeCheck.isNotRoute(wot)) {
					WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
				}
			}
			break;
		}
	}

	/**
	 * Only onTextChanged does work; this method and afterTextChanged are empty to satisfy
	 * TextWatcher.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Re-reads all five inputs instead of using the changed text, so an edit to any watched
		// input re-evaluates the whole selection. Nothing happens until part, contract and
		// location are set; then lot batch and serial choose the path: neither filled looks for
		// tracked stock, lot batch only may still need a serial, serial only is checked against
		// stock, and both issue at once.
		String partNo = "";
		String serialNo = "";
		String contract = "";
		String locaNo = "";
		String lbNo = "";
		try {
			partNo = ViewBinder.getText(partNoInput);
			serialNo = ViewBinder.getText(serialNoInput);
			contract = ViewBinder.getText(contractInput);
			locaNo = ViewBinder.getText(locaNoInput);
			lbNo = ViewBinder.getText(lbNoInput);
		}
		catch (Exception e) {
			// Fields read before the failing one keep their values; the rest stay empty.
			traceError(e);
		}

		if ((!StringUtils.isEmpty(partNo)) && (!StringUtils.isEmpty(contract)) && (!StringUtils.isEmpty(locaNo))) {

			// Example: the stock lookup fills part, contract and location at a location with two
			// serial rows and no lot batch rows. The lot batch count is 0 and the serial count 2,
			// so the serial lookup opens; once a serial fills serialNoInput, this method runs
			// again and takes the serial-only branch, which calls issuePart.
			if ((StringUtils.isEmpty(serialNo)) && (StringUtils.isEmpty(lbNo))) {
				String woNo = ValueLookup.getValue("work_order", "wo_no");
				String conditionCode = "";
				try {
					conditionCode = ViewBinder.getText(conditionCodeInput);
				}
				catch (Exception e) {
				}

				if ((StringUtils.isEmpty(partNo)) || (StringUtils.isEmpty(locaNo))) return;

				// Get condition code usage of the part.
				String conditionCodeUsage = "";
				Hashtable syncPartRow = getSyncPartRow(partNo, contract);
				conditionCodeUsage = (String) syncPartRow.get("condition_code_usage");

				StringBuilder sqlQuery = new StringBuilder();
				// Any row for this part, contract and location with a real lot batch (lb_no other
				// than "*") marks lot batch stock, which is checked before serials.
				sqlQuery.append("select count(*) as count from ").append("mobile_material_location_parts").append(" where part_no = ").append(sqlLiteral(partNo)).append(" and contract = ").append(sqlLiteral(contract)).append(" and ");
				sqlQuery.append("loca_no = ").append(sqlLiteral(locaNo)).append(" and ").append("lb_no").append(" != '*'");

				boolean lotBatchTracking = (countRows(sqlQuery.toString()) > 0);
				if (lotBatchTracking) {
					// The lot batch lookup fills wdr, lot batch and ownership; a chosen lot batch
					// changes lbNoInput and brings this method back in a branch with a lot batch.
					SelectQuery lookupDef = new SelectQuery("mobile_material_lot_batch_parts", (byte) 0);
					lookupDef.joins.add(new ColumnDefinition("mobile_material_lot_batch_parts.wdr_no", R.id.wo_material_wdr_no_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_lot_batch_parts.lb_no", R.id.wo_material_lb_no_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_lot_batch_parts.ownership", R.id.wo_material_ownership_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_lot_batch_parts.owner"));

					lookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.part_no", "=", partNo));
					lookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.contract", "=", contract));
					lookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.loca_no", "=", locaNo));
					lookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.lb_no", "!=", "*"));
					if (!StringUtils.isEmpty(conditionCode)) {
						lookupDef.conditions.add(new QueryCondition("mobile_material_lot_batch_parts.condition_code", "=", conditionCode));
					}

					lookupDef.alias = StringUtils.getLookupHelp(this, R.string.LookupHelpA, R.string.LotBatchNo);
					lookupDef.orderBy = FormLayout.TwoColumnsThreeRows;

					Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.put("lookupDef", lookupDef);
					AppState.SettingsValues.put("lookupParentLayout", mLayout);
					startActivityForResult(intent, 1026);
				}
				else {
					sqlQuery = new StringBuilder();
					sqlQuery.append("select count(*) as count from ").append("mobile_material_location_parts").append(" where part_no = ").append(sqlLiteral(partNo)).append(" and contract = ").append(sqlLiteral(contract)).append(" and ");
					// Serial stock without lot batch: lb_no is "*" and serial_no is not.
					sqlQuery.append("loca_no = ").append(sqlLiteral(locaNo)).append(" and lb_no ='*' and serial_no != '*'");

					boolean serialTracking = (countRows(sqlQuery.toString()) > 0);
					if (serialTracking) {
						SelectQuery lookupDef = new SelectQuery("mobile_material_location_parts", (byte) 0);
						lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.wdr_no", R.id.wo_material_wdr_no_selected));
						lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.wo_material_serial_no_selected));
						lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.ownership", R.id.wo_material_ownership_selected));
						lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.owner"));

						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.part_no", "=", partNo));
						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.contract", "=", contract));
						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.loca_no", "=", locaNo));
						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.lb_no", "=", "*"));
						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.serial_no", "!=", "*"));
						if (!StringUtils.isEmpty(conditionCode)) {
							lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.condition_code", "=", conditionCode));
						}

						lookupDef.alias = StringUtils.getLookupHelp(this, R.string.LookupHelpA, R.string.Serial);
						lookupDef.orderBy = FormLayout.TwoColumnsThreeRows;

						Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
						AppState.SettingsValues.put("lookupDef", lookupDef);
						AppState.SettingsValues.put("lookupParentLayout", mLayout);
						startActivityForResult(intent, 1026);
					}
					else if (getMaterialLocationRow(partNo, contract, locaNo, "*", "*").size() > 0) {

						// Neither tracked: when an untracked row exists at this location, the part
						// is issued here directly instead of through issuePart; with no such row
						// nothing happens.
						ArrayList<ColumnExpression> list = new ArrayList<ColumnExpression>();
						ColumnExpression physicalTable = new ColumnExpression("mobile_material_requisition_line", OperationType.INSERT, "");
						int lineItemNumber = 0;
						lineItemNumber = WorkOrderMaterialActions.getMaxLineItemNo(woNo);
						String conditionCodeText = "";
						try {
							conditionCodeText = ViewBinder.getText(conditionCodeInput);

						}
						catch (Exception e) {
						}

						String signature = "";

						int nextLineItemNumber = 0;

						signature = WorkOrderUtils.getPersonId();

						String workOrderNo = ValueLookup.getValue("work_order", "wo_no");
						String existingContract;
						String listPrice = "";
						String catalogNo = "";
						String wdrNo = "*";
						String ecVersion = "1";

						Hashtable workOrderRow = WorkOrderMaterialActions.getWorkOrderHeader(workOrderNo);
						existingContract = (String) workOrderRow.get("contract");
						// When the work order header has a contract other than the chosen one,
						// list price and catalog number stay empty; the sales part is read only
						// when the contracts match or the header has none.
						if (!StringUtils.isEmpty(existingContract) && !existingContract.equals(contract)) {

							// Check inventory part exist with that Contract for particular part
							StringBuffer conditionBuffer = new StringBuffer("part_no = ");
							conditionBuffer.append(sqlLiteral(partNo));
							conditionBuffer.append(" and ");
							conditionBuffer.append("contract = ");
							conditionBuffer.append(sqlLiteral(contract));

							DatabaseAccess.queryHashtable("mobile_sync_part", new String[] { "part_no" }, conditionBuffer.toString());
						}
						else {

							Hashtable salesPart = WorkOrderMaterialActions.getSalesPart(partNo, contract);

							if (salesPart != null) {
								listPrice = (String) (salesPart.get("list_price"));
								catalogNo = (String) (salesPart.get("catalog_no"));
							}
						}

						// wdr_no and ec_level come from the untracked row, replacing the "*" and
						// "1" defaults above.
						Hashtable materialLocationRow = getMaterialLocationRow(partNo, contract, locaNo, "*", "*");
						if (materialLocationRow != null) {
							ecVersion = (String) materialLocationRow.get("ec_level");
							wdrNo = (String) materialLocationRow.get("wdr_no");

						}

						nextLineItemNumber = lineItemNumber + 1;

						physicalTable.values.add(new ColumnValue("wo_no", workOrderNo));
						physicalTable.values.add(new ColumnValue("pda_line_item_no", nextLineItemNumber));
						physicalTable.values.add(new ColumnValue("pda_wo_no", getPdaWoNo(workOrderNo)));
						physicalTable.values.add(new ColumnValue("contract", contract));

						physicalTable.values.add(new ColumnValue("cre_date", Preferences.getSetting("date_time_format", true)));
						physicalTable.values.add(new ColumnValue("part_no", partNo));
						physicalTable.values.add(new ColumnValue("list_price", listPrice));
						physicalTable.values.add(new ColumnValue("catalog_no", catalogNo));
						physicalTable.values.add(new ColumnValue("qty_req", "1"));
						physicalTable.values.add(new ColumnValue("qty_to_issue", "1"));
						physicalTable.values.add(new ColumnValue("qty_issued", "1"));
						physicalTable.values.add(new ColumnValue("date_req", Preferences.getSetting("date_time_format", true)));
						physicalTable.values.add(new ColumnValue("signature", signature));
						physicalTable.values.add(new ColumnValue("ownership", PartOwnershipEnumeration.companyOwned.getValue()));
						physicalTable.values.add(new ColumnValue("serial_no", "*"));
						physicalTable.values.add(new ColumnValue("loca_no", locaNo));
						physicalTable.values.add(new ColumnValue("lb_no", "*"));
						physicalTable.values.add(new ColumnValue("configuration_id", "*"));
						physicalTable.values.add(new ColumnValue("wdr_no", wdrNo));
						physicalTable.values.add(new ColumnValue("ec_level", ecVersion));
						if ("1".equals(conditionCodeUsage)) {
							physicalTable.values.add(new ColumnValue("condition_code", conditionCodeText));
						}
						list.add(physicalTable);
						try {
							UpdateManager.begin();
							boolean executed = UpdateManager.update(list, true, new SyncKey(), "material requistion parts", this);
							// The stock update passes "*" for both serial and lot batch, matching
							// the row the requisition line was built from.
							if (executed && updateMaterialQuantity(this, partNo, contract, ecVersion, "*", "*", locaNo, "1")) {
								Toast.makeText(this, R.string.PartIssued, Toast.LENGTH_LONG).show();
							}
							// Clearing the inputs readies the screen for the next part.
							clearInputFields();
						}
						catch (Exception e) {
							traceError(e);
						}
						finally {
							UpdateManager.end();
						}
					}

				}

			}
			else if ((!StringUtils.isEmpty(lbNo)) && (StringUtils.isEmpty(serialNo))) {
				String conditionCode = "";
				String woNo = ValueLookup.getValue("work_order", "wo_no");
				try {
					conditionCode = ViewBinder.getText(conditionCodeInput);
				}
				catch (Exception e) {
				}

				if ((StringUtils.isEmpty(partNo)) || (StringUtils.isEmpty(locaNo))) return;

				// Get condition code usage of the part.
				String conditionCodeUsage = "";
				String serialTracking = "";
				String engSerialTracking = "";
				Hashtable syncPartRow = getSyncPartRow(partNo, contract);
				conditionCodeUsage = (String) syncPartRow.get("condition_code_usage");
				serialTracking = (String) syncPartRow.get("serial_tracking");
				engSerialTracking = (String) syncPartRow.get("eng_serial_tracking");

				// A part tracked by serial or engineering serial still needs a serial within this
				// lot batch, so a serial lookup opens and the method returns without issuing.
				if ((("1".equals(serialTracking)) || "1".equals(engSerialTracking))) {
					SelectQuery lookupDef = new SelectQuery("mobile_material_location_parts", (byte) 0);
					lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.wdr_no", R.id.wo_material_wdr_no_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.serial_no", R.id.wo_material_serial_no_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.ownership", R.id.wo_material_ownership_selected));
					lookupDef.joins.add(new ColumnDefinition("mobile_material_location_parts.owner"));

					lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.part_no", "=", partNo));
					lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.contract", "=", contract));
					lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.loca_no", "=", locaNo));
					lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.lb_no", "=", lbNo));
					if (!StringUtils.isEmpty(conditionCode)) {
						lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.condition_code", "=", conditionCode));
					}
					lookupDef.conditions.add(new QueryCondition("mobile_material_location_parts.serial_no", "!=", "*"));

					lookupDef.alias = StringUtils.getLookupHelp(this, R.string.LookupHelpA, R.string.Serial);
					lookupDef.orderBy = FormLayout.TwoColumnsThreeRows;

					Intent intent = ActivityNavigator.createIntent(this, Lookup.class);
					AppState.SettingsValues.put("lookupDef", lookupDef);
					AppState.SettingsValues.put("lookupParentLayout", mLayout);
					startActivityForResult(intent, 1026);
					return;
				}

				// A lot batch part without serial tracking is issued with serial "*".
				if ((!StringUtils.isEmpty(partNo)) && (!StringUtils.isEmpty(contract))) {
					issuePart(partNo, contract, "*", locaNo, lbNo);
				}
			}
			else if ((StringUtils.isEmpty(lbNo)) && (!StringUtils.isEmpty(serialNo))) {
				// The serial must exist at this location without a lot batch; otherwise nothing is
				// issued.
				if (getMaterialLocationRow(partNo, contract, locaNo, serialNo, "*").size() > 0)
					issuePart(partNo, contract, serialNo, locaNo, "*");
			}
			else if ((!StringUtils.isEmpty(lbNo)) && (!StringUtils.isEmpty(serialNo))) {
				// With both identifiers given, the part is issued without checking the location
				// row first; issuePart falls back to ec_level "1" if no row is found.
				issuePart(partNo, contract, serialNo, locaNo, lbNo);

			}

		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}

/*
 * Runs a multi-page Android wizard that collects a new separate work order, with its address,
 * contact, dates and optional pictures, then saves it locally and moves it through its workflow
 * states. The current page is kept in AppState.SettingsValues under newWorkOrderWizardPage. Every
 * Next, Back, Save or result handler writes that key and then calls updatePageVisibility, which
 * reads it back, shows one page layout and picks the Next or Save button. Lookups for site,
 * organization, customer and object are started with request code 1026 and receive their query
 * through AppState; the survey uses request 3 and pictures use 1028. Saving ends in the
 * keep-or-return dialog, and saveWorkOrder writes the order, its address and pictures, flushes
 * survey answers and applies workflow steps for the chosen state.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrWoReturnTypeEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration$Enum;
import com.draterio.mworkorder.DateValidator;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.UniqueIdGenerator;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.IfsSurveyActivity;
import com.draterio.mworkorder.survey.SurveyHost;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.Lookup;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.activities.MetrixBaseActivity;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.location.LocationHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ColumnValue;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Listens to its own views for both clicks and focus changes, so each lookup field opens its
 * lookup either when tapped or when it gains focus.
 */
public class NewWorkOrderWizard extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	// Page 1
	private TextView woNoView;
	private TextView pdaWoNoView;
	private TextView pdaWoRefView;
	private TextView isSynchedView;
	private TextView reportedByView;
	private TextView repDateView;
	private TextView identityView;
	private TextView objStateDbView;
	private TextView moStateView;
	private TextView connectionTypeView;
	private TextView woReturnTypeView;
	private TextView rejectedView;
	private TextView orgCodeView;
	private TextView orgCodeDescView;
	private TextView insertInStructureView;
	TextView parentWoNoView;
	TextView parentPdaWoNoView;
	private TextView directiveView;
	private TextView opsFollowStatusView;
	private View woTypeView;
	private View workTypeView;
	private View priorityView;
	private View woStateView;
	private TextView siteView;
	private CheckBox insertInStructureCheckBox;
	TextView customerIdView;
	private TextView reportedDateView;
	private TextView errorDescView;
		
	// Object Details
	TextView objectIdView;
	TextView objectSiteView;
	TextView objectDescView;
	private TextView companyView;
	
	// Address
	private TextView addressIdView;
	private TextView fullAddressView;
	private TextView addressWoNoView;
	private TextView addressPdaWoNoView;
	private TextView addressLine1View;
	private TextView addressLine2View;
	private TextView cityView;
	private TextView zipCodeView;
	private TextView stateView;
	private TextView countyView;
	private TextView addressContactView;
	private TextView addressPhoneView;
	
	// Contact
	private Button editContactButton;
	TextView contactView;
	TextView phoneView;
	
	// Dates
	private TextView actualStartView;
	private TextView actualFinishView;
	private TextView plannedStartView;
	private TextView requestedStartView;
	private TextView lateStartView;
	
	//Report-In
	private TextView workDoneView;
	private TextView workDetailsView;
	private TextView causeDetailsView;
	
	private TextView longitudeView;
	private TextView latitudeView;
	
	// Lookups
	private SelectQuery objectLookupDef;
	private SelectQuery siteLookupDef;
	
	// Command buttons
	private Button nextButton;
	private Button saveButton;
	
	/**
	 * Becomes false when the keep-or-return dialog is shown and stays false until
	 * markFinishCompleted sets it back; it goes into the saved instance state so that a recreated
	 * activity shows the dialog again.
	 */
	boolean finishCompleted = true;
	
	/**
	 * Kept as a field so saveWorkOrder can switch the address table from INSERT to SELECT when no
	 * address was entered, so the order is saved without an address row.
	 */
	private TableTransaction workOrderAddressForm;
	
	/**
	 * Mirrors the newWorkOrderWizardPage entry in AppState, and only updatePageVisibility
	 * refreshes it, so code that writes the entry must call that method before it relies on this
	 * field.
	 */
	private WizardPage wizardPage = WizardPage.Page1;
	private LinearLayout page1Layout;
	private LinearLayout page2Layout;
	private LinearLayout page3Layout;
	private LinearLayout contactLayout;
	private LinearLayout faultReportLayout;
	private LinearLayout reportInLayout;
	private LinearLayout newWoStatesLayout;


	/**
	 * Temporary order number built in onCreate; it is also the number used for the survey, the
	 * workflow calls and the wo_no lookup value.
	 */
	private String newWoNo;
	/**
	 * Comes from the PARAM_PARENT_WO_NO extra or from saved state; when it is null or empty the
	 * order has no parent and the parent fields stay hidden.
	 */
	String parentWoNo;
	private String parentPdaWoNo;	
	
	private UserType appMode;
	/**
	 * Pictures taken before the order exists, read from AppState new_wo_picture_list on every
	 * onStart and cast to WorkOrderInfo elements when saveWorkOrder inserts them after a
	 * successful save.
	 */
	private ArrayList pictureList;
	/**
	 * True only while updatePageVisibility runs, so that its visibility changes and focus request
	 * do not make onFocusChange open a lookup.
	 */
	private boolean suppressFocus;
	
	/**
	 * Makes the parent-copy step in onStart run once per activity instance; it is not written to
	 * the saved state, so a recreated activity runs that step again.
	 */
	private boolean startDialogShown;
	/**
	 * Set once the parent's data has been copied; from then on, unticking the structure box leaves
	 * the parent number in place.
	 */
	boolean woAddressLoaded;
	/**
	 * The wo_no lookup value from before onCreate overwrote it with newWoNo; savePendingNewWoNo
	 * writes it back when the wizard is left from page 1 or a save is attempted.
	 */
	private String savedWoNo;
	/**
	 * Rebuilt each time page 3 is shown; null means no survey applies, so page 3 shows Save
	 * instead of Next.
	 */
	private Intent surveyIntent;
	
	/**
	 * Values that surveys are matched against; buildSurveyIntent refills it only when the object
	 * view yields a value, otherwise the entries from an earlier call are reused.
	 */
	private final HashMap workOrderValues = new HashMap();
	/**
	 * Object ID from the PARAM_MCH_CODE extra; it is pushed into the object field every time page
	 * 2 is shown.
	 */
	private String mchCodeParam;
	String fromWoActionsFlag;
	
	/**
	 * Sends the survey answer changes that were left in AppState under DATA_CHANGES, with the
	 * activity stored under NEW_WO_ACTIVITY, keyed on survey_answer.answer_id. Both keys are
	 * removed whenever the list exists, even when it is empty; when DATA_CHANGES is absent,
	 * neither key is touched.
	 */
	static void saveSurveyAnswers() {
		
		ArrayList dataChanges = (ArrayList)AppState.SettingsValues.get("DATA_CHANGES");
		MetrixBaseActivity activity = (MetrixBaseActivity)AppState.SettingsValues.get("NEW_WO_ACTIVITY");
		
		if (dataChanges != null) {
			if (dataChanges.size() > 0) {
				UpdateManager.update(dataChanges, true, SyncKey.create("survey_answer", "answer_id"), "Update Survey Answers", activity);
			}
			AppState.SettingsValues.remove("DATA_CHANGES");
			AppState.SettingsValues.remove("NEW_WO_ACTIVITY");
		}
		
	}
	
	/**
	 * Copies customer, contact, object, work type and priority from the parent separate order into
	 * the wizard by their position in the projection (index 0 is pda_wo_no, 8 is priority_id). The
	 * address and customer-name loads run even when no parent row is found. Any exception,
	 * including one thrown by loadWoAddress, is traced, and woAddressLoaded then keeps its earlier
	 * value. The cursor is closed in every case.
	 */
	static void copyFromParentWorkOrder(NewWorkOrderWizard wizard) {
		
		Cursor cursor = null;
		
		try {
			
			cursor = DatabaseAccess.query("mobile_separate_work_order", 
					new String[] {"pda_wo_no", "customer_no", "contact", "phone", "mch_code", "mch_code_contract", "mch_name", "work_type_id", "priority_id"}, 
					"wo_no = " + DatabaseUtils.sqlEscapeString(wizard.parentWoNo));
			
			if (cursor != null && cursor.moveToFirst()) {
				ViewBinder.setValue(wizard.parentWoNoView, wizard.parentWoNo);
				ViewBinder.setValue(wizard.parentPdaWoNoView, cursor.getString(0));
				ViewBinder.setValue(wizard.customerIdView, cursor.getString(1));
				ViewBinder.setValue(wizard.contactView, cursor.getString(2));
				ViewBinder.setValue(wizard.phoneView, cursor.getString(3));
				ViewBinder.setValue(wizard.objectIdView, cursor.getString(4));
				ViewBinder.setValue(wizard.objectSiteView, cursor.getString(5));
				ViewBinder.setValue(wizard.objectDescView, cursor.getString(6));
				ViewBinder.setValueById(R.id.mobile_separate_work_order__work_type_id, wizard.mLayout, cursor.getString(7));
				ViewBinder.setValueById(R.id.mobile_separate_work_order__priority_id, wizard.mLayout, cursor.getString(8));
			}
			
			wizard.loadWoAddress();
			wizard.loadObjectAddress();
			wizard.loadCustomerName();
			wizard.woAddressLoaded = true;
			
		} catch (Exception e) {
			wizard.traceError(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	/**
	 * Writes the objstate value that gets saved, then blanks the type spinner, which defineForm
	 * binds to the state column; exceptions are traced.
	 */
	private void setWoType(String woType){
			
		try {
			ViewBinder.applyValue(objStateDbView, woType);
			ViewBinder.applyValue(woTypeView, "");
		} catch (Exception ex) {
			traceError(ex);
		}

	}
	
	/**
	 * The parent-number row follows the flag. The structure row is shown only when the
	 * work_order_type setting is Separate; for any other type it stays hidden, even for a child
	 * order.
	 */
	private void setParentFieldsVisible(boolean isVisible) {
		
		int visibility = 0;
		 
		if (isVisible) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		
		ViewBinder.setVisibilityById(R.id.parent_work_order_field_layout, this.mLayout, visibility);
		if (((WorkOrderType)AppState.SettingsValues.get("work_order_type")) == WorkOrderType.Separate) {
			ViewBinder.setVisibilityById(R.id.structure_field_layout, this.mLayout, visibility);
		} else {
			ViewBinder.setVisibilityById(R.id.structure_field_layout, this.mLayout, View.GONE);
		}
	
	}
	
	/**
	 * Fills the object fields and address from the object code and site stored in AppState under
	 * RouteWorkOrderAction's keys; if either value is missing it does nothing.
	 */
	final void loadObjectAddress() {
		
		String mchCode = (String)AppState.SettingsValues.get(RouteWorkOrderAction.mchCodeKey);
		String mchContract = (String)AppState.SettingsValues.get(RouteWorkOrderAction.mchContractKey);
		
		if (!StringUtils.isNullOrEmpty(mchCode) && !StringUtils.isNullOrEmpty(mchContract)) {

			Cursor cursor = null;
			
			try {
				
				ViewBinder.applyValue(objectIdView, mchCode);
				ViewBinder.applyValue(objectSiteView, mchContract);
				
				// City is read from address_4 and zip from address_3, which matches how defineForm
				// binds the address form.
				cursor = DatabaseAccess.query("equipment_object_address", 
						new String[] {"address_1", "address_2", "address_4", "address_3", "address_5", "address_6"}, 
						"mch_code = " + DatabaseUtils.sqlEscapeString(mchCode) + " and contract = " + DatabaseUtils.sqlEscapeString(mchContract));				
				
				if (cursor != null) {
					// Only the first matching row is used; when there is none, the address fields
					// keep their values.
					if (cursor.moveToFirst()) {
						ViewBinder.setValue(addressLine1View, cursor.getString(0));
						ViewBinder.setValue(addressLine2View, cursor.getString(1));
						ViewBinder.setValue(cityView, cursor.getString(2));
						ViewBinder.setValue(zipCodeView, cursor.getString(3));
						ViewBinder.setValue(stateView, cursor.getString(4));
						ViewBinder.setValue(countyView, cursor.getString(5));
					}
				}
				
			} catch (Exception e) {
				traceError(e);			
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
	
	}
	
	/**
	 * Reads the page from AppState, shows only that page's layout, sets its help text and picks
	 * the bottom button.
	 */
	private void updatePageVisibility() {

		// Set before any visibility change and reset in finally, because the layout changes and
		// the focus request below would otherwise fire onFocusChange and open a lookup.
		suppressFocus = true;
		try {
			
			wizardPage = (WizardPage)AppState.SettingsValues.get("newWorkOrderWizardPage");
			
			// A missing entry is treated as page 1 and written back, so later reads of the entry
			// agree with this field.
			if (wizardPage == null) {
				wizardPage = WizardPage.Page1;
				AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page1);
			}
			
			if (wizardPage == WizardPage.Page1) {
				page1Layout.setVisibility(View.VISIBLE);
				faultReportLayout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.GONE);
				page3Layout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.GONE);
				reportInLayout.setVisibility(View.GONE);
				helpText =this.getResources().getString(R.string.ScreenDescriptionWONew);
			}
			// The if/else chains are separate, but each compares the same single value, so at most
			// one page branch runs. The contact branch does not set helpText, so it keeps the
			// previous page's text.
			if (wizardPage == WizardPage.PageFaultReport) {
				page1Layout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.GONE);
				page3Layout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.GONE);
				faultReportLayout.setVisibility(View.VISIBLE);
				reportInLayout.setVisibility(View.GONE);
				helpText =this.getResources().getString(R.string.FaultReportDetailsDescription);
			}
			else if (wizardPage == WizardPage.Page2) {
				page1Layout.setVisibility(View.GONE);
				faultReportLayout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.VISIBLE);
				page3Layout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.GONE);
				reportInLayout.setVisibility(View.GONE);
				helpText = this.getResources().getString(R.string.ScreenDescriptionNewWOObjectDetail);
				// The one-line summary is rebuilt from the address fields each time page 2 is
				// shown, so address changes made on other pages appear.
				updateFullAddressDisplay();
				// A preset object ID from the launching intent overwrites whatever is in the field
				// on every visit to page 2.
				if(!StringUtils.isNullOrEmpty(mchCodeParam)){
					try{
						ViewBinder.applyValue(objectIdView, mchCodeParam);
					}
					catch (Exception e) {
						traceError(e);
					}					
				}
				
			}
			
			if (wizardPage == WizardPage.PageReportIn) {
				page1Layout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.GONE);
				reportInLayout.setVisibility(View.VISIBLE);
				page3Layout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.GONE);
				faultReportLayout.setVisibility(View.GONE);
				helpText =this.getResources().getString(R.string.FaultReportDetailsDescription);
			}
			else if (wizardPage == WizardPage.Page3) {
				page1Layout.setVisibility(View.GONE);
				faultReportLayout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.GONE);
				page3Layout.setVisibility(View.VISIBLE);
				contactLayout.setVisibility(View.GONE);
				reportInLayout.setVisibility(View.GONE);
				helpText = this.getResources().getString(R.string.ScreenDescriptionWOPlanningDatesNew);
			}
			else if (wizardPage == WizardPage.PageContact) {
				
				// Sync the contact fields
				try {
					// Copies the order's contact and phone into the contact page; copyContactBack
					// copies them the other way when the page is left.
					ViewBinder.applyValue(addressContactView, ViewBinder.getValue(contactView));
					ViewBinder.applyValue(addressPhoneView, ViewBinder.getValue(phoneView));	
				} catch(Exception e) {
					traceError(e);
				}
				page1Layout.setVisibility(View.GONE);
				faultReportLayout.setVisibility(View.GONE);
				page2Layout.setVisibility(View.GONE);
				page3Layout.setVisibility(View.GONE);
				contactLayout.setVisibility(View.VISIBLE);
				reportInLayout.setVisibility(View.GONE);
			}
			
			if (wizardPage == WizardPage.PageContact) {
				// During the contact part we use a Save button at the bottom of the view
				setupCommandButtons(BUTTON_STYLE_SAVE);
				saveButton.setText("Save");
			} else if (wizardPage == WizardPage.Page3) {
				// For supporting surveys we might be using a Save button
				surveyIntent = buildSurveyIntent();
				// With no matching survey, the order is finished straight from page 3, so the page
				// gets Save; otherwise Next starts the survey first.
				if (surveyIntent == null) {
					setupCommandButtons(BUTTON_STYLE_SAVE);
					saveButton.setText("Save");
				} else {
					setupCommandButtons(BUTTON_STYLE_NEXT);
				}
			} else {
				setupCommandButtons(BUTTON_STYLE_NEXT);
			}
			
			// This focus request is why suppressFocus is set for the whole method.
			mLayout.requestFocus();
			
		} finally {
			suppressFocus = false;
		}
		
	}

	/**
	 * Copies the parent order's stored address into the address fields, mapping address4 to city
	 * and address3 to zip. There is no catch here, so a query failure reaches the caller, and both
	 * callers trace it.
	 */
	final void loadWoAddress() {
		
		Cursor cursor = null;
		
		try {
			
			cursor = DatabaseAccess.query("mobile_work_order_address", 
					new String[] {"address1", "address2", "address4", "address3", "address5", "address6"}, 
					"wo_no = " + DatabaseUtils.sqlEscapeString(parentWoNo));
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ViewBinder.setValue(addressLine1View, cursor.getString(0));
					ViewBinder.setValue(addressLine2View, cursor.getString(1));
					ViewBinder.setValue(cityView, cursor.getString(2));
					ViewBinder.setValue(zipCodeView, cursor.getString(3));
					ViewBinder.setValue(stateView, cursor.getString(4));
					ViewBinder.setValue(countyView, cursor.getString(5));
				}
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	/**
	 * Clears the pending keep-or-return state so that onSaveInstanceState no longer asks for the
	 * dialog to be shown again; it always returns true.
	 */
	static boolean markFinishCompleted(NewWorkOrderWizard wizard) {
		
		wizard.finishCompleted = true;
		return true;
		
	}
	
	/**
	 * Gathers the order values into workOrderValues and asks SurveyRunner for surveys that match
	 * the new-work-order workflow. It returns an intent for IfsSurveyActivity only when the survey
	 * application is granted and at least one survey matches; in every other case it returns null.
	 */
	private Intent buildSurveyIntent() {

		Intent ret = null;
		
		try {
			
			// The value block runs only when the object view yields a value; if it fails partway,
			// the failure is traced and the map keeps the entries already written.
			if (ViewBinder.getValue(objectIdView) != null) {
				String mchCode = ViewBinder.getValue(objectIdView);
				String customer = ViewBinder.getValue(customerIdView);
				String site = ViewBinder.getValue(siteView);
				String orgCode = ViewBinder.getValue(orgCodeView);
				String mchContract = ViewBinder.getValue(objectSiteView);
				String work_type_id = ViewBinder.getValue(workTypeView);
				String priority_id = ViewBinder.getValue(priorityView);
				String pdaWoNo = ViewBinder.getValue(pdaWoNoView);
				// Company is taken from the allowed-site row of the chosen site, not from the
				// form's company field.
				String company = DatabaseAccess.getFieldValue("mobile_user_allowed_site", "company", "contract=" + DatabaseUtils.sqlEscapeString(ViewBinder.getValue(siteView).toString()));
				String woState = getWoStateValue();
			
				workOrderValues.put("mch_code", mchCode);
				workOrderValues.put("contract", site);
				workOrderValues.put("mch_code_contract", mchContract);
				workOrderValues.put("org_code", orgCode);
				workOrderValues.put("work_type_id", work_type_id);
				workOrderValues.put("priority_id", priority_id);
				workOrderValues.put("customer_no", customer);
				workOrderValues.put("pda_wo_no", pdaWoNo);
				workOrderValues.put("company", company);
				workOrderValues.put("wo_state", woState);
			}
			
		} catch (Exception ex) {
			traceError(ex);
		}
		
		String woNo = newWoNo;

		SurveyMobileWorkFlowEnumeration$Enum workFlowEnum = SurveyMobileWorkFlowEnumeration.newWorkOrder;

		HashMap records = workOrderValues;
		
		if (MobileSecurityCache.getInstance().isApplicationGranted("ifs.mobile.client.employeesurveymobileclient.EmployeeSurveyMobileClient")) {

			// The pda number, object code and state are placed in SurveyRunner's static override
			// fields before the matching call.
			SurveyRunner.overridePdaWoNo = (String)records.get("pda_wo_no");
			SurveyRunner.overrideMchCode = (String)records.get("mch_code");
			SurveyRunner.overrideWoState = (String)records.get("wo_state");
			
			// Build the list of surveys
			ArrayList surveyRowData = SurveyRunner.findMatchingSurveyIds(woNo, workFlowEnum, records, null, null, null);
			if (surveyRowData != null && surveyRowData.size() > 0) {
				ret = ActivityNavigator.createIntent(this, IfsSurveyActivity.class);
				Bundle parameters = new Bundle();
				parameters.putString("IFS_SURVEY_WO_NO", woNo);
				parameters.putString("IFS_SURVEY_PDA_WO_NO", SurveyRunner.overridePdaWoNo);
				parameters.putStringArray("IFS_SURVEY_SURVEY_LIST", (String[])surveyRowData.toArray(new String[surveyRowData.size()]));
				parameters.putSerializable("IFS_SURVEY_WORKFLOW", workFlowEnum);
				
				// All parameters travel in one nested bundle under SurveyHost.BUNDLE_KEY; the
				// matched survey IDs go in as a String array and the workflow enum as a
				// Serializable.
				ret.putExtra(SurveyHost.BUNDLE_KEY, parameters);
			}
			
		}
		
		return ret;
		
	}
	
	/**
	 * Copies contact and phone from the contact page back into the order fields that get saved;
	 * called when the contact page is left by Save or Back.
	 */
	private void copyContactBack() {
		
		try {
			ViewBinder.applyValue(contactView, ViewBinder.getValue(addressContactView));
			ViewBinder.applyValue(phoneView, ViewBinder.getValue(addressPhoneView));	
		} catch(Exception e) {
			traceError(e);
		}
		
	}
	
	/**
	 * Looks up the customer's name for the current customer ID and shows it; with no ID the name
	 * is left as it is. onResume calls this, so the name appears after a customer lookup returns.
	 */
	final void loadCustomerName() {
		
		try {
			
			String customerId = ViewBinder.getValue(customerIdView);
			if (!StringUtils.isNullOrEmpty(customerId)) {
				String customerName = DatabaseAccess.getFieldValue("customer", "name", "customer_id = " + DatabaseUtils.sqlEscapeString(customerId));
				ViewBinder.setValueById(R.id.customer__name, mLayout, customerName);
			}
			
		} catch(Exception e) {
			traceError(e);
		}
		
	}
	
	/**
	 * Shows the actual-dates section only for states beyond NEW and ACCEPTED, and prefills it:
	 * STARTED sets the start to now and clears the finish, WORKDONE sets both to now. An empty
	 * state changes nothing. It runs on each forward move to page 3, so dates entered earlier are
	 * overwritten for those two states.
	 */
	private void updateActualDatesVisibility(){
		try {
			String woState = getWoStateValue();
			if(!StringUtils.isNullOrEmpty(woState)){
			View view = findViewById(R.id.new_work_order_wizard__section_Actul_Dates);
				if (woState.equals("NEW") ||
						woState.equals("ACCEPTED")) {
					view.setVisibility(View.GONE);
				}
				else {
					view.setVisibility(View.VISIBLE);
				}							
			}
			if(!StringUtils.isNullOrEmpty(woState)){
				if (woState.equals("STARTED")) {
					ViewBinder.applyValue(actualStartView, Preferences.currentDateTime("date_time_format", false));
					ViewBinder.applyValue(actualFinishView, null);
				} else if (woState.equals("WORKDONE")) {
					ViewBinder.applyValue(actualStartView, Preferences.currentDateTime("date_time_format", false));
					ViewBinder.applyValue(actualFinishView, Preferences.currentDateTime("date_time_format", false));
				}
			}
			
		} catch (Exception e) {
			traceError(e);
		}
	}
	
	/**
	 * Starts the survey built by updatePageVisibility under request code 3, whose OK result opens
	 * the keep-or-return dialog; with no survey it does nothing.
	 */
	final void launchSurveyIntent() {
	
		if (surveyIntent != null) {
			startActivityForResult(surveyIntent, 3);
		}
		
	}
	
	/**
	 * The survey (3) and the pictures (1028) come back to the page they left: the form is not
	 * filled again when the wizard restarts before it gets their result.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		mLookupReturn = mLookupReturn || requestCode == 3 || requestCode == 1028;
	}
	
	/**
	 * Removes the page, the pending pictures and the picture-menu flag, so the next wizard opens
	 * on page 1 with none of this order's data; it is static so it can run without an instance.
	 */
	static void clearWizardPageState() {
		
		AppState.SettingsValues.remove("newWorkOrderWizardPage");
		AppState.SettingsValues.remove("new_wo_picture_list");
		AppState.SettingsValues.remove("fromNewWOWizard");
		
	}
	
	/**
	 * Checks the fields required on the current page and shows a single toast that names all the
	 * missing ones; pages other than 1 and 2 always pass. If an exception occurs, it is traced and
	 * the result found so far is returned.
	 */
	boolean validateRequiredFields(){
		boolean isValid = true;
		try{
			if(wizardPage == WizardPage.Page1){
				String StrDirective = ViewBinder.getValue(directiveView);
				String StrSite = ViewBinder.getValue(siteView);
				String StrMainOrg = ViewBinder.getValue(orgCodeView);
				String StrMessage = null;
				if (StringUtils.isNullOrEmpty(StrDirective) ) {
					isValid = false;
					StrMessage = getResources().getString(R.string.Directive);
				}
				if(StringUtils.isNullOrEmpty(StrSite)){
					isValid = false;
					// The names are joined with commas and no leading comma: with site and
					// organization missing, the toast ends in the Site text, then ", ", then the
					// MaintOrg text.
					if(StrMessage != null)
						StrMessage = StrMessage + ", ";
					else
						StrMessage = "";
					StrMessage = StrMessage + getResources().getString(R.string.Site);
				}
				if (StringUtils.isNullOrEmpty(StrMainOrg) ) {
					isValid = false;
					if(StrMessage != null){
						StrMessage = StrMessage + ", ";
						StrMessage = StrMessage + getResources().getString(R.string.MaintOrg);
					}
					else{
						StrMessage = getResources().getString(R.string.MaintOrg);
					}
				}
				if(!isValid)
					Toast.makeText(this,  getResources().getString(R.string.RequiredFieldsNotPopulated) + " " + StrMessage, Toast.LENGTH_LONG ).show();
			}
			else if(wizardPage == WizardPage.Page2){
				String objectId;
				objectId = ViewBinder.getValue(objectIdView);
				String StrMessage = null;
				if (StringUtils.isNullOrEmpty(objectId)) {
					isValid = false;
					StrMessage = getResources().getString(R.string.ObjectID);
				}
				if(!isValid)
					Toast.makeText(this,  getResources().getString(R.string.RequiredFieldsNotPopulated) + " " + StrMessage, Toast.LENGTH_LONG ).show();
			}

			}
		catch(Exception e){
				traceError(e);
		}
		return isValid;
	}
	
	/**
	 * Shows a dialog with Keep and Return buttons, both handled by one WizardSaveDialogListener,
	 * and marks finishCompleted false so that the dialog is shown again if the activity is
	 * recreated before a choice is made.
	 */
	final void showKeepOrReturnDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		WizardSaveDialogListener listener = new WizardSaveDialogListener(this);
		
		builder.setMessage(R.string.KeepOrReturnConfirmation);
		builder.setPositiveButton(this.getResources().getString(R.string.Keep), listener);
		builder.setNegativeButton(this.getResources().getString(R.string.Return), listener);
		builder.show();
	
		this.finishCompleted = false;
		
	}
	
	/**
	 * Fills derived fields and saves the order form. Only after a successful save does it add
	 * pending pictures, flush survey answers and walk the workflow up to the chosen state. It
	 * returns true only when the form save succeeded.
	 */
	final boolean saveWorkOrder() {
		
		boolean ret = false;
		String faultReportWoType = getWoTypeValue();
		String woState = getWoStateValue();
		
		String siteVal = null;
		try {
			siteVal = ViewBinder.getValue(siteView);
		} catch (Exception e) {
			traceError(e);
		}
		String opsFollowStatus = null;

		// With no site, the follow-status lookup is skipped; the field is also left unchanged when
		// the lookup finds nothing.
		if(!StringUtils.isNullOrEmpty(siteVal))
			opsFollowStatus = DatabaseAccess.getFieldValue("mobile_user_allowed_site", "ops_follow_wo_status", "contract = " + DatabaseUtils.sqlEscapeString(siteVal));		
				
		if (!StringUtils.isNullOrEmpty(opsFollowStatus)) {
			try {
				ViewBinder.setValue(this.opsFollowStatusView, opsFollowStatus);
			} catch (Exception e) {
				traceError(e);
			}
		}
		
		// Objstate comes from the chosen type: WORK_REQUEST gives WORKREQUEST, any other non-empty
		// value gives FAULTREPORT, and an empty type keeps the WORKREQUEST default set in
		// defaultValues.
		if (!StringUtils.isNullOrEmpty(faultReportWoType)) {
		if(faultReportWoType.equals("WORK_REQUEST"))
			setWoType("WORKREQUEST");
		else
			setWoType("FAULTREPORT");
		}
		
		// No address text means no address was entered, so the address table is only read, not
		// inserted.
		if (StringUtils.isNullOrEmpty(getFullAddressText())) {
			workOrderAddressForm.type = OperationType.SELECT;
		} else {
			try {
				ViewBinder.setValue(addressWoNoView, ViewBinder.getValue(woNoView));
				ViewBinder.setValue(addressPdaWoNoView, ViewBinder.getValue(pdaWoNoView));
				// The address row is tied to the new order through its wo_no and pda_wo_no, and
				// its address ID is always 1.
				ViewBinder.setValue(addressIdView, "1");
			} catch (Exception e) {
				traceError(e);
			}
		}
		
		try {
			// defineForm binds the org_code column to the description view, so the organization
			// code is copied into that view just before the save; any failure here is ignored.
			String orgCodeDesc = ViewBinder.getValueById(R.id.mobile_separate_work_order__org_code, mLayout);
			ViewBinder.setValueById(R.id.mobile_separate_work_order__org_code_desc, mLayout, orgCodeDesc);
		} catch (Exception e) {
			
		}
		
		// Save the work order
		SyncKey syncKey = getWoTransaction();
		// The sync key obtained from getWoTransaction is also passed to the picture update below.
		ResultStatus ws = UpdateManager.save(this, this.mLayout, mFormDef, syncKey, false, null, false, "Mobile Separate Work Order");

		ColumnValue pdaWoNo = null;
		ColumnValue mchCode = null;
		
		try {
			
			pdaWoNo = new ColumnValue("pda_wo_no", ViewBinder.getValue(pdaWoNoView));
			mchCode = new ColumnValue("mch_code", ViewBinder.getValue(objectIdView));		
		} catch (Exception e) {
			traceError(e);
		}
		
		// Pictures are inserted only after the order saved. Every row repeats the order's
		// pda_wo_no and mch_code, and all rows share the same two ColumnValue objects.
		if (ws == ResultStatus.SUCCESSFUL && pictureList != null && pictureList.size() > 0) {
			ArrayList workOrderPictureForms = new ArrayList();

			for (WorkOrderInfo wo : (ArrayList<WorkOrderInfo>) pictureList) {

				ColumnExpression workOrderPictureForm  = new ColumnExpression("mobile_work_order_picture", OperationType.INSERT);
				workOrderPictureForm.values.add(new ColumnValue("wo_no", wo.woNo));
				workOrderPictureForm.values.add(new ColumnValue("seq_no", wo.lineNo));
				workOrderPictureForm.values.add(new ColumnValue("round_action_seq", 1));
				workOrderPictureForm.values.add(new ColumnValue("file_path", wo.filePath));
				workOrderPictureForm.values.add(new ColumnValue("picture", wo.encodedPicture));
				workOrderPictureForm.values.add(new ColumnValue("created_date",wo.createdDate.toString()));
				workOrderPictureForm.values.add(new ColumnValue("description", wo.description));
				workOrderPictureForm.values.add(new ColumnValue("wo_state", wo.woState));
				workOrderPictureForm.values.add(pdaWoNo);
				workOrderPictureForm.values.add(mchCode);

				workOrderPictureForms.add(workOrderPictureForm);

			}
			UpdateManager.update(workOrderPictureForms, true, syncKey, "Mobile Work Order Picture", this);
			
			// The pending list and the menu flag are cleared only after the pictures were written;
			// after a failed save they remain for the next attempt.
			AppState.SettingsValues.remove("new_wo_picture_list");
			AppState.SettingsValues.remove("fromNewWOWizard");
		}
		// Runs whether or not the save succeeded, writing back the wo_no lookup value that
		// onCreate replaced.
		savePendingNewWoNo();
		
		if (ws == ResultStatus.SUCCESSFUL) {
			// the new work order survey's answers were kept until the order itself is saved
			saveSurveyAnswers();
			
			// Now update the workflow
			if (!StringUtils.isNullOrEmpty(woState)){
				
				if (woState.equals("ACCEPTED")){
						applyAcceptedWorkflow();
				}
				else if (woState.equals("STARTED")) {
						applyAcceptedWorkflow();
						
						applyStartedWorkflow();
				}
				else if (woState.equals("WORKDONE")) {
							
						applyAcceptedWorkflow();

						applyStartedWorkflow();
						
						
						try {

							String woNo = newWoNo;

							HashMap parameters = new HashMap();
							parameters.put("objstate", WorkFlowStates.workDone);
							// The finish date is read back from the saved row, so the completion
							// carries the act_done value the form stored.
							parameters.put("act_done", DatabaseAccess.getFieldValue("mobile_separate_work_order", "act_done", "wo_no = '" + woNo + "'"));
							parameters.put("mobmgr_wo_return_type", "KEEP");
							parameters.put("mobile_trans_date", Preferences.currentDateTime("date_time_format_with_seconds", true));
							
							SeparateWorkOrderActions.updateStateWithTimeReports(this, woNo, parameters, WorkOrderAction.Complete, WorkFlowStates.workDone);
															
						} catch(Exception e) {
							traceError(e);
						}
				}
			}
			Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG ).show();
			ret = true;
			
		}
		
		return ret;
	}
	
	/**
	 * Returns the type spinner's code, or an empty string when the view cannot be read, so callers
	 * can test the result with isNullOrEmpty.
	 */
	private String getWoTypeValue() {
		String ret;
		
		try {
			ret = ViewBinder.getValue(woTypeView);
		} catch (Exception e) {
			traceError(e);
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * Returns the state spinner's code, or an empty string on failure, which makes the workflow
	 * and page checks fall through to their default branch.
	 */
	private String getWoStateValue() {
		String ret;
		
		try {
			ret = ViewBinder.getValue(woStateView);
		} catch (Exception e) {
			traceError(e);
			ret = "";
		}
		
		return ret;
	}
	
	/**
	 * Runs assign and then accept for the new order; an exception is traced and saveWorkOrder
	 * carries on.
	 */
	private void applyAcceptedWorkflow() {
	
		try {
			
			SeparateWorkOrderActions.assign(this, newWoNo);
			
			SeparateWorkOrderActions.accept(this, newWoNo);
			
		} catch(Exception e) {
			traceError(e);
		}			
		
	}
	
	/**
	 * Runs on-route and then start for the new order; for STARTED and WORKDONE it follows
	 * applyAcceptedWorkflow.
	 */
	private void applyStartedWorkflow() {
	
		try {
			
			SeparateWorkOrderActions.setOnRoute(this, newWoNo);
			
			SeparateWorkOrderActions.startOrder(this, newWoNo);
		} catch(Exception e) {
			traceError(e);
		}	
	}
	/**
	 * Builds a lookup over the user's allowed sites that writes the chosen contract into the site
	 * field. The query is kept in siteLookupDef because onActivityResult identifies the returning
	 * lookup by comparing the AppState lookupDef reference with it.
	 */
	private void showSiteLookup() {

		// Setup the select query for the lookup
		siteLookupDef = new SelectQuery("mobile_user_allowed_site");

		// Only the contract is bound to a view; the description is shown in the list but is not
		// written back.
		siteLookupDef.joins.add(new ColumnDefinition("mobile_user_allowed_site.contract", R.id.mobile_separate_work_order__site));
		siteLookupDef.joins.add(new ColumnDefinition("descr"));
		
		siteLookupDef.alias = StringUtils.formatResource(this, R.string.LookupHelpA, R.string.Site);
		
		siteLookupDef.orders.add(new OrderDef("contract", "ASC"));
		
		siteLookupDef.orderBy = FormLayout.OneColumnTwoRows;
		
		// Navigate to the lookup activity
		Intent i = ActivityNavigator.createIntent(this, Lookup.class);

		// Set the parameters required by the Lookup activity
		AppState.SettingsValues.put("lookupDef", siteLookupDef);
		// The lookup screen receives its query and target layout through AppState, not through
		// intent extras.
		AppState.SettingsValues.put("lookupParentLayout", mLayout);
		
		// Launch the lookup
		startActivityForResult(i, 1026);		
	}
	/**
	 * Builds a lookup over maintenance organizations that writes the code, description and site
	 * back into the form; once a site is chosen, only that site's organizations are listed.
	 */
	private void showOrgLookup() {

		// Setup the select query for the lookup
		SelectQuery lookupDef = new SelectQuery("maintenance_organization");
		
		lookupDef.joins.add(new ColumnDefinition("maintenance_organization.org_code", R.id.mobile_separate_work_order__org_code));
		lookupDef.joins.add(new ColumnDefinition("maintenance_organization.description", R.id.mobile_separate_work_order__org_code_desc));
		lookupDef.joins.add(new ColumnDefinition("maintenance_organization.contract", R.id.mobile_separate_work_order__site));	
		lookupDef.alias = StringUtils.formatResource(this, R.string.LookupHelpA, R.string.MaintOrg);
		lookupDef.orderBy = FormLayout.OneColumnThreeRows;

		String contract = ViewBinder.getValueById(R.id.mobile_separate_work_order__site, mLayout);
		if(!StringUtils.isNullOrEmpty(contract)){
			lookupDef.conditions.add(new QueryCondition("maintenance_organization.contract", "=", contract));	
		}
		
		// Navigate to the lookup activity
		Intent i = ActivityNavigator.createIntent(this, Lookup.class);
		
		// Set the parameters required by the Lookup activity
		AppState.SettingsValues.put("lookupDef", lookupDef);
		AppState.SettingsValues.put("lookupParentLayout", mLayout);
		
		// Launch the lookup
		startActivityForResult(i, 1026);
		
	}
	
	/**
	 * Builds a lookup over customers that writes both the ID and the name back into the form.
	 */
	private void showCustomerLookup() {
		
		// Setup the select query for the lookup
		SelectQuery lookupDef = new SelectQuery("customer");
		
		lookupDef.joins.add(new ColumnDefinition("customer.customer_id", R.id.mobile_separate_work_order__customer_id));
		lookupDef.joins.add(new ColumnDefinition("customer.name", R.id.customer__name));
		
		lookupDef.alias = StringUtils.formatResource(this, R.string.LookupHelpA, R.string.Customer);
		
		lookupDef.orderBy = FormLayout.OneColumnTwoRows;
		
		// Navigate to the lookup activity
		Intent i = ActivityNavigator.createIntent(this, Lookup.class);
		
		// Set the parameters required by the Lookup activity
		AppState.SettingsValues.put("lookupDef", lookupDef);
		AppState.SettingsValues.put("lookupParentLayout", mLayout);
		
		// Launch the lookup
		startActivityForResult(i, 1026);
		
	}

	/**
	 * The object query comes from WorkOrderUtils and is kept in objectLookupDef, so that
	 * onActivityResult can recognise its result and load the object's address.
	 */
	private void showObjectLookup() {
		
		objectLookupDef = WorkOrderUtils.createEquipmentObjectForm(this, R.id.mobile_separate_work_order__object_id, R.id.mobile_separate_work_order__object_description, R.id.mobile_separate_work_order__object_site);
		
		Intent i = ActivityNavigator.createIntent(this, Lookup.class);
		
		AppState.SettingsValues.put("lookupDef", objectLookupDef);
		AppState.SettingsValues.put("lookupParentLayout", mLayout);
		
		startActivityForResult(i, 1026);
			
	}

	void updateFullAddressDisplay() {
		
		try {
			
			String addressLine1 = ViewBinder.getValue(addressLine1View);
			String addressLine2 = ViewBinder.getValue(addressLine2View);
			String city         = ViewBinder.getValue(cityView);
			String zipCode      = ViewBinder.getValue(zipCodeView);
			String state        = ViewBinder.getValue(stateView);
			String county       = ViewBinder.getValue(countyView);
			
			String fullAddress = "";
			if (!StringUtils.isNullOrEmpty(addressLine1)) fullAddress += addressLine1;
			if (!StringUtils.isNullOrEmpty(addressLine2)) fullAddress += (StringUtils.isNullOrEmpty(fullAddress) ? "" : ", ") + addressLine2;
			if (!StringUtils.isNullOrEmpty(city)) fullAddress +=  (StringUtils.isNullOrEmpty(fullAddress) ? "" : ", ") + city;
			if (!StringUtils.isNullOrEmpty(zipCode)) fullAddress +=  (StringUtils.isNullOrEmpty(fullAddress) ? "" : ", ") + zipCode;
			if (!StringUtils.isNullOrEmpty(state)) fullAddress +=  (StringUtils.isNullOrEmpty(fullAddress) ? "" : ", ") + state;
			if (!StringUtils.isNullOrEmpty(county)) fullAddress +=  (StringUtils.isNullOrEmpty(fullAddress) ? "" : ", ") + county;
			
			ViewBinder.setValue(fullAddressView, fullAddress);
			
		} catch (Exception ex) {
			traceError(ex);
		}
		
	}
	
	/**
	 * Returns null on failure, which saveWorkOrder treats the same as an empty address.
	 */
	private String getFullAddressText() {
		
		String ret;
		
		try {
			ret = ViewBinder.getValue(fullAddressView);
		} catch (Exception e) {
			traceError(e);
			ret = null;
		}
		
		return ret;
		
	}
	
	/**
	 * Runs the DateValidator order checks one pair at a time and stops at the first failure, so
	 * only one problem is reported. The last check refuses only an actual finish before the actual
	 * start; an equal finish and start pass here.
	 */
	private boolean validateDates() {
		boolean ret = false;
		if (DateValidator.validateDateOrder(mLayout, R.id.mobile_separate_work_order__planned_finish, R.string.PlannedFinishName, R.id.mobile_separate_work_order__planned_start, R.string.PlannedStartName)) {
			if (DateValidator.validateDateOrder(mLayout, R.id.mobile_separate_work_order__requested_finish, R.string.RequestedFinishName, R.id.mobile_separate_work_order__requested_start, R.string.RequestedStartName)) {
				if (DateValidator.validateDateOrder(mLayout, R.id.mobile_separate_work_order__requested_finish, R.string.RequestedFinishName, R.id.mobile_separate_work_order__late_start, R.string.LateStart)) {
					if (DateValidator.validateDateOrder(mLayout, R.id.mobile_separate_work_order__late_start, R.string.LateStart, R.id.mobile_separate_work_order__requested_start, R.string.RequestedStartName)) {
						Date actualFinish = DateValidator.getDateField(mLayout, R.id.mobile_separate_work_order__actual_finish);
						Date actualStart = DateValidator.getDateField(mLayout, R.id.mobile_separate_work_order__actual_start);
						if (actualFinish != null && actualStart != null && actualFinish.before(actualStart)) {
							String message = String.format(mLayout.getContext().getString(R.string.ValidateAfterOrEqual),
									mLayout.getContext().getString(R.string.ActualFinishName),
									mLayout.getContext().getString(R.string.ActualStartName));
							Toast.makeText(mLayout.getContext(), message, Toast.LENGTH_LONG).show();
						} else {
							ret = true;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Does nothing when no earlier value existed, and the new number then stays in the lookup.
	 */
	private void savePendingNewWoNo() {
		if (savedWoNo != null)
			ValueLookup.writeValue("work_order", "wo_no", savedWoNo);		
	}
	
	/**
	 * Layout customization is offered only on page 1, in addition to the base class's own
	 * condition.
	 */
	@Override
	public boolean canCustomize() {
		
		return super.canCustomize() && wizardPage == WizardPage.Page1;
		
	}
	
	/**
	 * Prefills a blank order: a fresh pda number, the user's site, company and organization from
	 * mobile_user_info, fixed starting states, report dates set to now and, when GPS is enabled,
	 * the current position. Location errors are only logged, and every other default is set before
	 * the location step runs.
	 */
	@Override
	protected void defaultValues() {
		
		try {
			
			String newPdaWoNo = UniqueIdGenerator.newId();
			String personId = WorkOrderUtils.getPersonId();
			String contract = DatabaseAccess.getFieldValue("mobile_user_info", "contract", "person_id = '" + personId + "'");
			String company  = DatabaseAccess.getFieldValue("mobile_user_info", "company", "person_id = '" + personId + "'");
			String orgCode  = DatabaseAccess.getFieldValue("mobile_user_info", "org_code", "person_id = '" + personId + "'");
			String orgDesc = DatabaseAccess.getFieldValue("maintenance_organization", "description", "org_code = '" + orgCode + "' and contract = '" + contract + "'");
			
			ViewBinder.setValue(woNoView, newWoNo);
			ViewBinder.setValue(siteView, contract);
			ViewBinder.setValue(companyView, company);
			ViewBinder.setValue(orgCodeView, orgCode);
			ViewBinder.setValue(orgCodeDescView,orgDesc);
			ViewBinder.setValue(pdaWoNoView, newPdaWoNo);
			// Both the order number and the pda reference start as the temporary newWoNo.
			ViewBinder.setValue(pdaWoRefView, newWoNo);
			ViewBinder.setValue(isSynchedView, "0");
			ViewBinder.setValue(reportedByView, personId);
			ViewBinder.setValue(repDateView, Preferences.formattedNow("date_time_format_with_seconds"));
			ViewBinder.setValue(identityView, personId);
			// The order starts as a work request; saveWorkOrder changes this to FAULTREPORT when
			// any other type is chosen.
			ViewBinder.setValue(objStateDbView, "WORKREQUEST");  
			ViewBinder.setValue(moStateView, "TRANSFERRED");
			ViewBinder.setValue(connectionTypeView, "EQUIPMENT"); 
			ViewBinder.setValue(woReturnTypeView, MobmgrWoReturnTypeEnumeration.DEFAULT_RETURN_TYPE.getValue());
			ViewBinder.setValue(rejectedView, "FALSE");
			ViewBinder.setValue(reportedDateView, Preferences.formattedNow("date_time_format_with_seconds"));
		 	try{
				String gpsFlag = DatabaseAccess.getFieldValue("metrix_app_params", "param_value", "param_name='ENABLE_GPS'");
				// GPS is used only when the ENABLE_GPS parameter is "1", ignoring case; when there
				// is no current fix, the coordinates stay empty.
				if(!StringUtils.isNullOrEmpty(gpsFlag)&& gpsFlag.compareToIgnoreCase("1") == 0){
					Location currentLocation = LocationHelper.getCurrentLocation(this); 
					if(currentLocation != null){
						ViewBinder.setValue(longitudeView, String.valueOf(currentLocation.getLongitude()));
						ViewBinder.setValue(latitudeView, String.valueOf(currentLocation.getLatitude()));
					}
				}
			}
			catch (Exception ex) {
				Logger.instance().log(ex);
			} 
		} catch(Exception e) {
			traceError(e);
		}
		
	}
	
	/**
	 * Defines the saved form as one group of three tables: the order itself as an insert, the
	 * customer name as a read joined on customer_no, and the order address as an insert joined on
	 * wo_no. Each column ties a view ID to a database column, and some views are bound to columns
	 * with other names, such as the description view to org_code and the type spinner to state.
	 */
	@Override
	protected void defineForm() {
		
		ArrayList children  = new ArrayList();
		
		// Top level table
		TableTransaction workOrderForm = new TableTransaction("mobile_separate_work_order", OperationType.INSERT);
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", false, String.class,  getDisplayText(R.string.ObjVersion)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_state_db, "objstate", false, String.class,  getDisplayText(R.string.ObjState)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));		
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__site, "contract", true, String.class, getDisplayText(R.string.Site)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__company, "company", true, String.class, getDisplayText(R.string.Company)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_ref, "pda_wo_ref", false, String.class, getDisplayText(R.string.PdaWORef)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__is_synched, "is_synched", false, Double.TYPE, getDisplayText(R.string.IsSynched)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__rep_date, "rep_date", false, Date.class, getDisplayText(R.string.ReportedDate)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__reported_by, "reported_by", false, String.class, getDisplayText(R.string.ReportedBy)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__identity, "identity", false, String.class, getDisplayText(R.string.Identity)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__mo_state, "mo_state", false, String.class, getDisplayText(R.string.MoState)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_return_type, "mobmgr_wo_return_type", false, String.class, getDisplayText(R.string.WOReturnType)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__rejected, "rejected", false, String.class, getDisplayText(R.string.Reject)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__directive, "err_descr", true, String.class, getDisplayText(R.string.Directive)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__ops_follow_wo_status, "ops_follow_wo_status", true, String.class, getDisplayText(R.string.Operation)));
		
		// Codes stored by the state spinner; saveWorkOrder, the page flow and
		// updateActualDatesVisibility compare against these exact strings.
		ArrayList wo_options = new ArrayList();
		wo_options.add(new SpinnerItem(this.getResources().getString(R.string.nnew), "NEW"));
		wo_options.add(new SpinnerItem(this.getResources().getString(R.string.Accepted), "ACCEPTED"));
		wo_options.add(new SpinnerItem(this.getResources().getString(R.string.Started), "STARTED"));
		wo_options.add(new SpinnerItem(this.getResources().getString(R.string.WorkDone), "WORKDONE"));
		
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_state, "wo_state", false, String.class, wo_options, getDisplayText(R.string.WorkRequest)));
								
		// Type codes: FAULT_REPORT sends page 1 on to the fault report page, and WORK_REQUEST
		// becomes objstate WORKREQUEST on save.
		ArrayList fault_options = new ArrayList();
		fault_options.add(new SpinnerItem(this.getResources().getString(R.string.WorkRequest), "WORK_REQUEST"));
		fault_options.add(new SpinnerItem(this.getResources().getString(R.string.FaultReport), "FAULT_REPORT"));
		
		
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_type, "state", false, String.class, fault_options, getDisplayText(R.string.New)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_type_id, "work_type_id", false, String.class, "work_type", "work_type_id", "description", "'1'", "1' order by description, '", getDisplayText(R.string.WorkType)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__priority_id, "priority_id", false, String.class, "maintenance_priority", "priority_id", "description", "'1'", "1' order by priority_id, '", getDisplayText(R.string.Priority)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__org_code_desc, "org_code", true, String.class, getDisplayText(R.string.MaintOrg)));		
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__customer_id, "customer_no", false, String.class, getDisplayText(R.string.CustomerId)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__mobile_trans_date, "mobile_trans_date", false, Date.class, getDisplayText(R.string.CustomerId)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__connection_type, "connection_type", false, String.class, getDisplayText(R.string.ConnectionType)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__insert_in_structure, "insert_in_structure", false, String.class, getDisplayText(R.string.Structure)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__parent_wo_no, "parent_wo_no", false, String.class, getDisplayText(R.string.ParentWoNo)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__parent_pda_wo_no, "parent_pda_wo_no", false, String.class, getDisplayText(R.string.ParentPdaWoNo)));		
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__discovery_code, "err_discover_code", false, String.class, "work_order_disc_code", "err_discover_code", "description",  "'1'", "1' order by Description, '", getDisplayText(R.string.DiscoveryCode)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__symptom, "err_symptom", false, String.class, "work_order_sympt_code", "err_symptom", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.Symptom)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__err_desc, "err_descr_lo", false, String.class, getDisplayText(R.string.ErrorDescription)));	
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_id, "mch_code", true, String.class, getDisplayText(R.string.ObjectId)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_description, "mch_name", false, String.class, getDisplayText(R.string.ObjectDescription)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_site, "mch_code_contract", false, String.class, getDisplayText(R.string.Site)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__class, "classc", false, String.class, "work_order_class_code", "err_class", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.Class)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__type, "typec", false, String.class, "work_order_type_code", "err_type", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.Class)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__cause, "causec", false, String.class, "maintenance_cause_code", "err_cause", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.Cause)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__action, "perfactc", false, String.class, "maintenance_perf_action", "performed_action_id", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.Class)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__work_done, "work_done", false, String.class, getDisplayText(R.string.WorkDone)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__work_details, "performed_action_lo", false, String.class, getDisplayText(R.string.WorkDetails)));
		workOrderForm.items.add(new ColumnInfo(R.id.separate_report_in__cause_details, "err_cause_lo", false, String.class, getDisplayText(R.string.CauseDetails)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_start, "act_start", false, Date.class, getDisplayText(R.string.Start)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__actual_finish, "act_done", false, Date.class, getDisplayText(R.string.Finish)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__planned_start, "plan_s_date", false, Date.class, getDisplayText(R.string.PlannedStart)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__planned_finish, "plan_f_date", false, Date.class, getDisplayText(R.string.PlannedFinish)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__requested_start, "earliest_start_date", false, Date.class, getDisplayText(R.string.RequestedStart)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__late_start, "req_s_date", false, Date.class, getDisplayText(R.string.LateStart)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__requested_finish, "required_end_date", false, Date.class, getDisplayText(R.string.RequestedFinish)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contact, "contact", false, String.class, getDisplayText(R.string.Contact)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__phone, "phone", false, String.class, getDisplayText(R.string.Phone)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__longitude, "longitude", false, String.class, getDisplayText(R.string.Longitude)));
		workOrderForm.items.add(new ColumnInfo(R.id.mobile_separate_work_order__latitude, "latitude", false, String.class, getDisplayText(R.string.Latitude)));
		
		// Customer lookup table
		ForeignKeyJoin join = new ForeignKeyJoin("mobile_separate_work_order", "customer_no", "customer_id", JoinType.LEFT_OUTER);
		TableTransaction customerForm = new TableTransaction("customer", OperationType.SELECT, join);
		customerForm.items.add(new ColumnInfo(R.id.customer__name, "name", false, String.class, getDisplayText(R.string.CustomerName)));
		
		//Work Order Address
		join = new ForeignKeyJoin("mobile_separate_work_order", "wo_no", "wo_no", JoinType.LEFT_OUTER);
		// Kept in a field rather than a local variable for the SELECT switch in saveWorkOrder.
		workOrderAddressForm = new TableTransaction("mobile_work_order_address", OperationType.INSERT, join);
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__obj_version, "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__wo_no, "wo_no", false, String.class, getDisplayText(R.string.WoNo)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__address1, "address1", false, String.class, getDisplayText(R.string.Address1)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__address2, "address2", false, String.class, getDisplayText(R.string.Address2)));
		// City and zip use address4 and address3, the same mapping that loadWoAddress reads with.
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__city, "address4", false, String.class, getDisplayText(R.string.City)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__zip_code, "address3", false, String.class, getDisplayText(R.string.ZipCode)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__state, "address5", false, String.class, getDisplayText(R.string.State)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__county, "address6", false, String.class, getDisplayText(R.string.County)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.WoNo)));
		workOrderAddressForm.items.add(new ColumnInfo(R.id.mobile_work_order_address__address_id, "address_id", false, String.class, getDisplayText(R.string.WoNo)));

		// Assemble the form
		children.add(workOrderForm);
		children.add(customerForm);
		children.add(workOrderAddressForm);		
		
		// mFormDef is the group that UpdateManager.save works from in saveWorkOrder.
		mFormDef = new TransactionGroup(children);
	
	}
	
	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}

	@Override
	protected boolean isDataEditable() {
		
		return true;
		
	}
	
	/**
	 * Handles the three request codes this wizard starts: 1028 for pictures, 1026 for lookups and
	 * 3 for the survey. A page chosen here takes effect the next time updatePageVisibility runs.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1028){
			mLookupReturn = true;
			
			if(data != null){
				// The picture screen can jump straight to page 3 by returning next_page "3"; any
				// other value keeps the current page.
				String stringNextPage = data.getStringExtra("next_page");
				if(stringNextPage != null){
					if(stringNextPage.equals("3")){
						
						AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page3);
					}
				}
			}
		}
		else if ((requestCode == 1026) && (resultCode == RESULT_OK)) {
			
			SelectQuery lookupDef = (SelectQuery)AppState.SettingsValues.get("lookupDef");
			
			// Lookups are told apart by reference, which works because each show method stores its
			// query both in AppState and in a field; the organization and customer lookups need no
			// follow-up.
			if (lookupDef == this.objectLookupDef) {
				try {
					// This reads newWoNo, which onCreate wrote to the lookup.
					String woNo = ValueLookup.readValue("work_order", "wo_no");
					String mchCode = ViewBinder.getValue(objectIdView);

					if (!StringUtils.isNullOrEmpty(mchCode)) {

						Cursor cursor = null;
						
						try {
							// Unlike the other address loads, this query lists address_3 before
							// address_4, so index 3 is the city and index 2 the zip. Index 6, the
							// e-mail address, is read but not used.
							cursor = DatabaseAccess.rawQuery("select address_1, address_2, address_3, address_4, address_5, address_6,"
									+ "email_address,contact,phone_no from equipment_object_address where mch_code = " + DatabaseUtils.sqlEscapeString(mchCode)
									+ " and contract = ?", new String[] { ViewBinder.getValue(objectSiteView) });
							if (cursor != null && cursor.moveToFirst()) {
								
								if (!cursor.isAfterLast()) {
									String address1 = cursor.getString(0);
									String address2 = cursor.getString(1);
									String address3 = cursor.getString(2);
									String address4 = cursor.getString(3);
									String address5 = cursor.getString(4);
									String address6 = cursor.getString(5);
									String contact = cursor.getString(7);
									String phone = cursor.getString(8);
									
									ViewBinder.setValue(addressWoNoView, woNo);
									ViewBinder.setValue(addressLine1View, address1);
									ViewBinder.setValue(addressLine2View, address2);
									ViewBinder.setValue(cityView, address4);
									ViewBinder.setValue(zipCodeView, address3);
									ViewBinder.setValue(stateView, address5);
									ViewBinder.setValue(countyView, address6);
									
									ViewBinder.setValue(addressContactView, contact);
									ViewBinder.setValue(addressPhoneView, phone);
									// Contact and phone go to both the contact page and the order
									// fields, so the two stay in step.
									ViewBinder.setValue(contactView, contact);
									ViewBinder.setValue(phoneView, phone);
									
									updateFullAddressDisplay();
								}
								
							} 
						} finally {
							if (cursor != null){
								cursor.close();
							}				
						}
						
					}
				} catch (Exception e) {
					traceError(e);
				}

			}
			if (lookupDef == this.siteLookupDef) {
				String site = ViewBinder.getValueById(R.id.mobile_separate_work_order__site, mLayout);
				if (!StringUtils.isNullOrEmpty(site)) {
					Cursor cursor = null;
					try {
						cursor = DatabaseAccess.select("maintenance_organization", new String[] {"org_code", "description"}, "contract =" + DatabaseUtils.sqlEscapeString(site));
						if(cursor != null){
							// The organization is filled in only when the site has exactly one;
							// with none or several, the code and description are cleared so the
							// user can pick one.
							if(cursor.getCount() == 1){
								cursor.moveToFirst();
								ViewBinder.setValueById(R.id.mobile_separate_work_order__org_code, mLayout, cursor.getString(0));
								ViewBinder.setValueById(R.id.mobile_separate_work_order__org_code_desc, mLayout, cursor.getString(1));
							}
							else{
								ViewBinder.setValueById(R.id.mobile_separate_work_order__org_code, mLayout, "");
								ViewBinder.setValueById(R.id.mobile_separate_work_order__org_code_desc, mLayout, "");
							}
						}
					} catch (Exception e) {
						traceError(e);
					}	finally {
							if (cursor != null){
							cursor.close();
							}	
					}		
				}
			}
				
		}
		else if (requestCode == 3 && resultCode == RESULT_OK) {
			mLookupReturn = true;
			// A finished survey leads to the same keep-or-return dialog as a direct Save.
			showKeepOrReturnDialog();
		}
		
	}
	
	/**
	 * Back from page 1 leaves the wizard after writing back the earlier wo_no lookup value and
	 * clearing the stored page. From any other page it goes to the page before it in the forward
	 * flow and redraws.
	 */
	@Override
	public void onBackPressed() {
		
		if (wizardPage == WizardPage.Page1) {
			savePendingNewWoNo();
			clearWizardPageState();
			super.onBackPressed();
		} else {
			
			String woState = this.getWoStateValue();
			
			if (wizardPage == WizardPage.Page3)
				{
					// The page before 3 depends on the state: WORKDONE came through the report-in
					// page, every other state came from page 2.
					if(woState.equals("WORKDONE"))
						AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.PageReportIn);
					else	
						AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
				}
			else if (wizardPage == WizardPage.Page2){
										
					String faultReportWoType = this.getWoTypeValue();		
					
					// Page 2 goes back to the fault report page only for FAULT_REPORT; otherwise
					// it goes back to page 1.
					if (!StringUtils.isNullOrEmpty(faultReportWoType)) {
						if(faultReportWoType.equals("FAULT_REPORT"))
							AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.PageFaultReport);
						else
							AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page1);
					}
					else
						AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page1);
			}
			else if (wizardPage == WizardPage.PageFaultReport)
				AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page1);
			else if (wizardPage == WizardPage.PageReportIn)
				AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
			else if (wizardPage == WizardPage.PageContact) {
				AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
				// Leaving the contact page by Back keeps its edits, just as Save does.
				copyContactBack();
			}
			
			updatePageVisibility();
		}
		
	}

	/**
	 * Dispatches Next, Save, the lookup fields, the structure check box and the contact button by
	 * view ID; all other views go to the base class. Each navigation step writes the next page
	 * into AppState and then redraws.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.next:  {						
				String woState = getWoStateValue();				
				
				// Forward flow: page 1, then the fault report page for FAULT_REPORT, then page 2,
				// then the report-in page for WORKDONE, then page 3.
				if (wizardPage == WizardPage.Page1) {
					if(validateRequiredFields()){
						String workOrderType = this.getWoTypeValue();
						
						if (!StringUtils.isNullOrEmpty(workOrderType)) {
							if(workOrderType.equals("FAULT_REPORT"))
								AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.PageFaultReport);
							else
								AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
						}
						else
							AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
						updatePageVisibility();
					}
				}
				
				else {				
					if (wizardPage == WizardPage.PageFaultReport) {
							AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
							updatePageVisibility();	
					} else if(wizardPage == WizardPage.PageReportIn) {
						updateActualDatesVisibility();
						AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page3);
						updatePageVisibility();	
					} else if(wizardPage == WizardPage.Page2) {
						if(validateRequiredFields()){
							if(woState.equals("WORKDONE")){
								AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.PageReportIn);
								updatePageVisibility();	
							}
							else{
								updateActualDatesVisibility();
								AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page3);
								updatePageVisibility();	
							}
							
						}					
					} else if(wizardPage == WizardPage.Page3) {
						if(validateDates()){
							// When finish dates need a warning, WizardUpdateTask is handed to the
							// warning instead of launching the survey here.
							if (DateValidator.hasInvalidFinishDates(mLayout)) {
								ViewHelper.showFinishWarning(this, new WizardUpdateTask(this));
							} else {
								launchSurveyIntent();
							}
						}
					}
				
				}
				
				break;
			}
			
			case R.id.save: {
				
				// Save on the contact page only copies the values back and returns to page 2;
				// nothing reaches the database until the order itself is saved.
				if (wizardPage ==  WizardPage.PageContact) {
					Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG ).show();
					AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.Page2);
					copyContactBack();
					updatePageVisibility();
				} else if (wizardPage == WizardPage.Page3) {
					if(validateDates()){
						Date actualStartDate = ViewHelper.parseDate(actualStartView);
						Date actualFinishDate = ViewHelper.parseDate(actualFinishView);
						Date currentDate = Preferences.parseDate(Preferences.formattedNow("date_time_format"));
						
							// These checks are stricter than validateDates: an actual start equal
							// to the finish is refused, and neither date may be later than the
							// current time.
							if (actualStartDate != null && actualFinishDate != null&& (actualStartDate.equals(actualFinishDate)|| actualStartDate.after(actualFinishDate))){
								Toast.makeText(this, R.string.ReportInStartDateHigher, Toast.LENGTH_LONG ).show();
							} else if(actualStartDate != null && actualStartDate.after(currentDate)&& !actualStartDate.equals(currentDate)) {
								Toast.makeText(this, R.string.ReportInStartDateError, Toast.LENGTH_LONG ).show();				
							} else if(actualFinishDate != null && actualFinishDate.after(currentDate)&& !actualFinishDate.equals(currentDate)) {
								Toast.makeText(this, R.string.ReportInFinishDateError, Toast.LENGTH_LONG ).show();				
							} else {

								if (DateValidator.hasInvalidFinishDates(mLayout)) {
									// WizardRefreshTask is handed to the finish warning; when no
									// warning is needed, the keep-or-return dialog opens directly.
									ViewHelper.showFinishWarning(this, new WizardRefreshTask(this));
								} else {
									showKeepOrReturnDialog();
								}
							}
					}
				}
				
				break;
			}
			
			case R.id.mobile_separate_work_order__site:{				
				showSiteLookup();		
				break;
			}
			case R.id.mobile_separate_work_order__org_code_desc:{				
				showOrgLookup();		
				break;
			}
			case R.id.mobile_separate_work_order__insert_in_structure_cbox:{
				try {
					if (insertInStructureCheckBox.isChecked()) {
						ViewBinder.applyValue(insertInStructureView, "TRUE");
						// Ticking the box links the new order under the parent work order.
						ViewBinder.applyValue(parentWoNoView, parentWoNo);
						ViewBinder.applyValue(parentPdaWoNoView, parentPdaWoNo);
						
					} else {
						ViewBinder.applyValue(insertInStructureView, "FALSE");
						// Once the parent's data has been copied, unticking keeps the parent
						// number; otherwise the number is blanked. The parent pda number is left
						// as it is in both cases.
						if(!this.woAddressLoaded){
							ViewBinder.applyValue(parentWoNoView, "");
						}
						
					}
				}
				catch(Exception e){
					traceError(e);
				}
				break;
			}
			
			case R.id.mobile_separate_work_order__customer_id: {
				
				showCustomerLookup();
				
				break;
				
			}
			
			case R.id.mobile_separate_work_order__object_id: 
				
				showObjectLookup();
				
				break;
				
			case R.id.edit_contact: {
				
				AppState.SettingsValues.put("newWorkOrderWizardPage", WizardPage.PageContact);
				updatePageVisibility();
				
				break;
				
			}				
		
			default:
				super.onClick(v);
				
				break;
		}
		
	}
	
	/**
	 * Item 1 is the Pictures entry added in onCreateContextMenu; it opens WorkOrderAttachment
	 * under request 1028, but only when an object ID has been entered.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret;
		try{
			ret = true;
			switch (item.getItemId()) {
			case 1:
				String strObjectId = ViewBinder.getValue(objectIdView);
				if(!StringUtils.isNullOrEmpty(strObjectId)){
					switch(item.getItemId()) {	
					case 1: {
						Intent i = ActivityNavigator.createIntent(this, WorkOrderAttachment.class);
						i.putExtra(WorkOrderAttachment.EXTRA_FROM_NEW_WORK_ORDER, "TRUE");
						i.putExtra(WorkOrderAttachment.ignoreFinishKey, "TRUE");
						startActivityForResult(i, 1028);
						break;
						}
					}
				}
				else {
					Toast.makeText(this, R.string.ObjectIdRequiredToAddPictures, Toast.LENGTH_LONG ).show();
				}
				break;
			default:
				ret = super.onContextItemSelected(item);
				break;
			}					
		}
		catch (Exception e) {
			traceError(e);
			// On any failure, the base class gets to handle the item.
			ret = super.onContextItemSelected(item);
		}
		return ret;
	}
	
	/**
	 * Sets up the order numbers, reads the launch extras and binds every view. The earlier wo_no
	 * lookup value is read into savedWoNo before newWoNo overwrites it, so it can be written back
	 * later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		appMode = MobileConfig.getUserType();
		// The temporary number is "N" followed by characters 6 to 12 of the millisecond clock; for
		// example, 1234567890123 gives N7890123.
		newWoNo = "N" + String.valueOf(System.currentTimeMillis()).substring(6, 13);
		savedWoNo = ValueLookup.readValue("work_order", "wo_no");
		parentWoNo = getIntent().getExtras().getString("PARAM_PARENT_WO_NO");
		parentPdaWoNo = getIntent().getExtras().getString("PARAM_PARENT_PDA_WO_NO");
		mchCodeParam = getIntent().getExtras().getString("PARAM_MCH_CODE");
		fromWoActionsFlag = getIntent().getExtras().getString("NEW_SEPWO_FROM_WO_ACTIONS");
		ValueLookup.writeValue("work_order", "wo_no", newWoNo);				
		
		setContentView(R.layout.new_work_order_wizard);
		
		mLayout = (ViewGroup)this.findViewById(R.id.table_layout);

		page1Layout = (LinearLayout)findViewById(R.id.new_work_order_wizard__page1);
		page2Layout = (LinearLayout)findViewById(R.id.new_work_order_wizard__page2);
		page3Layout = (LinearLayout)findViewById(R.id.new_work_order_wizard__page3);
		contactLayout = (LinearLayout)findViewById(R.id.new_work_order_wizard__page_contact);
		faultReportLayout = (LinearLayout)findViewById(R.id.new_work_order_wizard__page1_fault_report);
		reportInLayout = (LinearLayout)findViewById(R.id.new_work_order_wizard_Report_In);
		newWoStatesLayout = (LinearLayout)findViewById(R.id.mobile_separate_work_order__new_wo_states);
		
		// Page 1
		woNoView = (TextView)findViewById(R.id.mobile_separate_work_order__wo_no);
		siteView = (TextView)findViewById(R.id.mobile_separate_work_order__site);
		companyView = (TextView)findViewById(R.id.mobile_separate_work_order__company);
		directiveView = (TextView)findViewById(R.id.mobile_separate_work_order__directive);
		woTypeView = findViewById(R.id.mobile_separate_work_order__wo_type);
		woStateView = findViewById(R.id.mobile_separate_work_order__wo_state);
		workTypeView = findViewById(R.id.mobile_separate_work_order__work_type_id);
		priorityView = findViewById(R.id.mobile_separate_work_order__priority_id);	
		pdaWoNoView = (TextView)findViewById(R.id.mobile_separate_work_order__pda_wo_no);
		pdaWoRefView = (TextView)findViewById(R.id.mobile_separate_work_order__pda_wo_ref);	
		isSynchedView = (TextView)findViewById(R.id.mobile_separate_work_order__is_synched);
		reportedByView = (TextView)findViewById(R.id.mobile_separate_work_order__reported_by);
		repDateView = (TextView)findViewById(R.id.mobile_separate_work_order__rep_date);
		identityView = (TextView)findViewById(R.id.mobile_separate_work_order__identity);		
		objStateDbView = (TextView)findViewById(R.id.mobile_separate_work_order__obj_state_db);
		moStateView = (TextView)findViewById(R.id.mobile_separate_work_order__mo_state);
		connectionTypeView = (TextView)findViewById(R.id.mobile_separate_work_order__connection_type);
		woReturnTypeView = (TextView)findViewById(R.id.mobile_separate_work_order__wo_return_type);
		rejectedView = (TextView)findViewById(R.id.mobile_separate_work_order__rejected);
		insertInStructureView = (TextView)findViewById(R.id.mobile_separate_work_order__insert_in_structure);
		insertInStructureCheckBox = (CheckBox)findViewById(R.id.mobile_separate_work_order__insert_in_structure_cbox);
		parentWoNoView = (TextView)findViewById(R.id.mobile_separate_work_order__parent_wo_no);
		parentPdaWoNoView = (TextView)findViewById(R.id.mobile_separate_work_order__parent_pda_wo_no);	
		orgCodeView = (TextView)findViewById(R.id.mobile_separate_work_order__org_code);	
		orgCodeDescView = (TextView)findViewById(R.id.mobile_separate_work_order__org_code_desc);
		customerIdView = (TextView)findViewById(R.id.mobile_separate_work_order__customer_id);
		reportedDateView = (TextView)findViewById(R.id.mobile_separate_work_order__mobile_trans_date);
		opsFollowStatusView = (TextView)findViewById(R.id.mobile_separate_work_order__ops_follow_wo_status);
		// The state spinner area is shown only with the ManageSimplifiedSeparateWONewStates
		// permission.
		if(MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWONewStates")){
			newWoStatesLayout.setVisibility(View.VISIBLE);
		}
		else{
			newWoStatesLayout.setVisibility(View.GONE);
		}
		
		errorDescView = (TextView)findViewById(R.id.mobile_separate_work_order__err_desc);		
			
		// Object info
		objectIdView = (TextView)findViewById(R.id.mobile_separate_work_order__object_id);
		objectSiteView = (TextView)findViewById(R.id.mobile_separate_work_order__object_site);
		objectDescView = (TextView)findViewById(R.id.mobile_separate_work_order__object_description);
		
		//Contact
		editContactButton = (Button)findViewById(R.id.edit_contact);
		contactView = (TextView)findViewById(R.id.mobile_separate_work_order__contact);
		phoneView = (TextView)findViewById(R.id.mobile_separate_work_order__phone);
		longitudeView = (TextView)findViewById(R.id.mobile_separate_work_order__longitude);         
		latitudeView = (TextView)findViewById(R.id.mobile_separate_work_order__latitude);
		
		
		// Full address
		fullAddressView = (TextView)findViewById(R.id.mobile_work_order_address__full_address);
		
		// Object IDs are upper-cased as they are typed; the filter is added to the field's
		// existing filters rather than replacing them.
		objectIdView.setFilters(WorkOrderUtils.mergeInputFilters(objectIdView.getFilters(),
					new InputFilter[] { new InputFilter.AllCaps() }));
		
		workDoneView = (TextView)findViewById(R.id.separate_report_in__work_done);
		workDetailsView = (TextView)findViewById(R.id.separate_report_in__work_details);
		causeDetailsView = (TextView)findViewById(R.id.separate_report_in__cause_details);
		
		// Address form
		addressWoNoView = (TextView)findViewById(R.id.mobile_work_order_address__wo_no);
		addressContactView = (TextView)findViewById(R.id.mobile_work_order_address__contact);
		addressPhoneView = (TextView)findViewById(R.id.mobile_work_order_address__phone);
		addressLine1View = (TextView)findViewById(R.id.mobile_work_order_address__address1);
		addressLine2View = (TextView)findViewById(R.id.mobile_work_order_address__address2);
		cityView = (TextView)findViewById(R.id.mobile_work_order_address__city);
		zipCodeView = (TextView)findViewById(R.id.mobile_work_order_address__zip_code);
		stateView = (TextView)findViewById(R.id.mobile_work_order_address__state);
		countyView = (TextView)findViewById(R.id.mobile_work_order_address__county);
		addressPdaWoNoView = (TextView)findViewById(R.id.mobile_work_order_address__pda_wo_no);		
		addressIdView = (TextView)findViewById(R.id.mobile_work_order_address__address_id);
		
		// Dates
		actualStartView = (TextView)findViewById(R.id.mobile_separate_work_order__actual_start);
		actualFinishView = (TextView)findViewById(R.id.mobile_separate_work_order__actual_finish);
		plannedStartView = (TextView)findViewById(R.id.mobile_separate_work_order__planned_start);
		requestedStartView = (TextView)findViewById(R.id.mobile_separate_work_order__requested_start);
		lateStartView = (TextView)findViewById(R.id.mobile_separate_work_order__late_start);
		
		nextButton = (Button)findViewById(R.id.next);
		saveButton = (Button)findViewById(R.id.save);
		// In design mode the parent fields keep the visibility set in the layout.
		if (!isInDesignMode()) {
			
			if (!StringUtils.isNullOrEmpty(parentWoNo)) {
				try {
					ViewBinder.setValue(parentWoNoView, parentWoNo);
				} catch (Exception e) {
					traceError(e);
				}
				setParentFieldsVisible(true);
			} else {
				setParentFieldsVisible(false);
			}
			
		}
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// The Pictures entry is offered only on page 2 with the picture permission. The AppState
		// flag stays set until the wizard is left or its order saved.
		if (this.wizardPage == WizardPage.Page2 && MobileSecurityCache.getInstance().isActivityGranted("ManageSimplifiedSeparateWONewPictures") ) {
			AppState.SettingsValues.put("fromNewWOWizard", Boolean.valueOf(true));
			super.onCreateContextMenu(menu, v, menuInfo);
	            // Only add the picture options when the long-clicked view is a layout
				if (v instanceof LinearLayout) {
					menu.setHeaderTitle(R.string.Actions);
					menu.add(0, 1, 1, R.string.Pictures);		
				}
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
	/**
	 * Opens the matching lookup when a lookup field gains focus, unless updatePageVisibility is
	 * the one moving focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !suppressFocus) {
			switch(v.getId()) {
				
				case R.id.mobile_separate_work_order__site:{				
					showSiteLookup();		
					break;
				}
				case R.id.mobile_separate_work_order__org_code_desc:{				
					showOrgLookup();		
					break;
				}
				case R.id.mobile_separate_work_order__customer_id: {
					showCustomerLookup();
					break;
				}					
				case R.id.mobile_separate_work_order__object_id: {
					showObjectLookup();
					break;
				}
			}
		}
	}
	
	/**
	 * Restores the parent number and, when the saved flag shows that the keep-or-return dialog was
	 * open, shows the dialog again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		String tmpWoNo = savedInstanceState.getString("PARAM_PARENT_WO_NO");
		boolean completionState = savedInstanceState.getBoolean("PARAM_FINISH_COMPLETED");
		
		if (!StringUtils.isNullOrEmpty(tmpWoNo)) {
			try {
				parentWoNo = tmpWoNo;
				ViewBinder.applyValue(parentWoNoView, parentWoNo);
			} catch (Exception e) {
				traceError(e);
			}
		}
		
		if (!completionState) {
			
			showKeepOrReturnDialog();
			
		}
		
	}
	
	/**
	 * Refreshes the customer name and, on page 2, the address summary, so values written while
	 * another screen was open become visible.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		loadCustomerName();
		if (this.wizardPage == WizardPage.Page2){
			updateFullAddressDisplay();
		}
	}
	
	/**
	 * Saves the two values that onRestoreInstanceState reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		outState.putString("PARAM_PARENT_WO_NO", parentWoNo);
		outState.putBoolean("PARAM_FINISH_COMPLETED", finishCompleted);
		
	}
	
	/**
	 * Reloads pending pictures and redraws the current page each time the activity becomes
	 * visible. On the first start on page 1 with a parent order, a Separate-type parent triggers a
	 * copy confirmation, and any other type has its customer, contact and address copied straight
	 * from the route work order.
	 */
	@Override
	public void onStart() {
		
		super.onStart();
			
		pictureList = (ArrayList)AppState.SettingsValues.get("new_wo_picture_list");
					
		helpText = this.getResources().getString(R.string.ScreenDescriptionNewWorkOrderWizard);
		
		updatePageVisibility();
				
		if (wizardPage == WizardPage.Page1 && !this.startDialogShown) {
			if (!StringUtils.isNullOrEmpty(this.parentWoNo)) {
				if (((WorkOrderType)AppState.SettingsValues.get("work_order_type")) == WorkOrderType.Separate) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					WizardDialogListener listener = new WizardDialogListener(this);
				
					builder.setMessage(this.getResources().getString(R.string.CopyFromParentConfirmation, parentWoNo));
					builder.setPositiveButton(this.getResources().getString(R.string.Yes), listener);
					builder.setNegativeButton(this.getResources().getString(R.string.No), listener);
					builder.show();
				} else {
					Cursor cursor = null;
					try {
						String isFromWoActions = getIntent().getExtras().getString("NEW_ROUTEWO_FROM_WO_ACTIONS");
						cursor = DatabaseAccess.query("mobile_route_work_order", new String[] {"customer_no", "contact", "phone"}, "wo_no = " + DatabaseUtils.sqlEscapeString(parentWoNo));
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								ViewBinder.setValue(parentWoNoView, parentWoNo);
								ViewBinder.setValue(customerIdView, cursor.getString(0));
								ViewBinder.setValue(contactView, cursor.getString(1));
								ViewBinder.setValue(phoneView, cursor.getString(2));
							}
						}
						
						loadWoAddress();
						// When NEW_ROUTEWO_FROM_WO_ACTIONS is "true", the object address from
						// AppState is not loaded.
						if(!isFromWoActions.equals("true")){
							loadObjectAddress();
						}
						
					} catch (Exception e) {
						traceError(e);
					}	finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				
			}
			// Set even when there is no parent, so this block runs once per instance.
			this.startDialogShown = true;
		}
		
	}
	
	/**
	 * Clearing the customer ID also blanks the name shown for it.
	 */
	@Override
	protected boolean onViewCleared(int viewId) {
		
		if (viewId == R.id.mobile_separate_work_order__customer_id) {
			
			try {
				
				ViewBinder.setValueById(R.id.customer__name, mLayout, "");
				
			} catch (Exception e) {
				
				traceError(e);
				
			}
			
		}
		
		return super.onViewCleared(viewId);
		
	}
	
	/**
	 * The site, organization, customer and object fields open their lookups both on click and on
	 * focus. The error description and report-in text fields only register clicks, which fall
	 * through to the base class's onClick; the directive field gets a WizardEnterKeyListener.
	 */
	@Override
	protected void setListeners() {
	
		siteView.setOnFocusChangeListener(this);
		orgCodeDescView.setOnFocusChangeListener(this);
		customerIdView.setOnFocusChangeListener(this);
		
		siteView.setOnClickListener(this);
		orgCodeDescView.setOnClickListener(this);
		customerIdView.setOnClickListener(this);
		insertInStructureCheckBox.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		directiveView.setOnKeyListener(new WizardEnterKeyListener(this));
		ViewHelper.addContextMenu(this, this.customerIdView);		
		errorDescView.setOnClickListener(this);
		objectIdView.setOnFocusChangeListener(this);
		objectIdView.setOnClickListener(this);
		editContactButton.setOnClickListener(this);
		
		workDoneView.setOnClickListener(this);
		workDetailsView.setOnClickListener(this);
		causeDetailsView.setOnClickListener(this);
	}
	
	/**
	 * Asset management users do not see the contact section; every other user type does not see
	 * the object section.
	 */
	@Override
	protected void updateLayoutState() {
			
		
		if (appMode == UserType.AssetManagement) {
			View contactView = findViewById(R.id.mobile_separate_work_order__section_contact);
			contactView.setVisibility(View.GONE);
		} else {
			View objectView = findViewById(R.id.mobile_separate_work_order__section_object__section_asset);
			objectView.setVisibility(View.GONE);
		}
		
	}
}

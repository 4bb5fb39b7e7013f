/*
 * Shows one separate work order, chosen by the work order number looked up at creation, as an
 * update form on the mobile_separate_work_order table, and saves edits through UpdateManager.
 * onCreate decides whether the form is editable and finds the views, defineForm builds the
 * single-table transaction filtered on that number, onStart fills the state text and records the
 * starting work type and priority, and updateLayoutState locks fields. On save, onClick compares
 * the current work type and priority with the start values held in app settings. A change leads to
 * a confirmation dialog whose listeners receive this activity; with no change, saveWorkOrder runs
 * at once. The dialog title and message travel through fields rather than parameters, so they must
 * be set before showChangeConfirmation is called.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own click and focus listener; clicks on views other than save are passed on to the
 * base class.
 */
public class SeparateWorkOrderDetails extends CustomizableActivity implements android.view.View.OnClickListener, 
	android.view.View.OnFocusChangeListener {
	
	private TextView errorDescriptionView;
	private TextView workDescriptionView;
	private TextView jobDescriptionView;
	private TextView directiveView;
	private Button saveButton;
    private TextView objStateView;
    /**
     * Captured in onStart and used as the old side of the change dialogs when descriptions are
     * looked up.
     */
    private String originalWorkTypeId;	    
    private String originalPriorityId;
    private String oldWorkTypeDescription;
    private String newWorkTypeDescription;
    private String oldPriorityDescription;
    private String newPriorityDescription;
    /**
     * Set by onClick just before showChangeConfirmation reads them, and they keep their last
     * values between clicks.
     */
    private String dialogTitle;
    private String dialogMessage;
    private String woNo;
    private String pmNo;
    /**
     * Both flags are set only to true in this class, and once set they stay set while the activity
     * lives.
     */
    private boolean workTypeChanged = false;
    private boolean priorityChanged = false;
    /**
     * Starts false; onCreate sets it from settings and identity, and it drives the read-only
     * fields, the save button and the description text.
     */
    private boolean isEditable = false;

	@Override
	protected void defineForm() {

		// The form holds one transaction, an UPDATE on mobile_separate_work_order, whose columns
		// pair a view id with a column name and a display label.
		List<TableTransaction> tableTransactionItems = new ArrayList<TableTransaction>();
		
		TableTransaction tableTransaction = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);
		
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", false, String.class, getDisplayText(R.string.ObjId)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", false, String.class, getDisplayText(R.string.ObjVersion)));

		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contract_id, "contract_id", false, String.class, getDisplayText(R.string.Contract)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__line_no, "line_no", false, String.class, getDisplayText(R.string.LineNo)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pm_no, "pm_no", false, String.class, getDisplayText(R.string.pm_number)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
		// The objstate column binds to the obj_state_db view; onStart reads that view as a
		// fallback and shows localized text in the separate obj_state view.
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_state_db, "objstate", true, String.class, getDisplayText(R.string.State)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__directive, "err_descr", true, String.class, getDisplayText(R.string.Directive)));
		// Work type, priority, discovery code and symptom take extra table, column and clause
		// strings beyond the plain columns; the clause fragments are passed exactly as written,
		// embedded quotes included.
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_type_id, "work_type_id", false, String.class, "work_type", "work_type_id", "description", "'1'", "1' order by Description, '", getDisplayText(R.string.WorkType)));		
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__priority_id, "priority_id", false, String.class, "maintenance_priority", "priority_id", "description","'1'","1' order by priority_id, '", getDisplayText(R.string.Priority)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__site, "contract", false, String.class, true, getDisplayText(R.string.Site)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__identity, "identity", false, String.class, getDisplayText(R.string.Identity)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__discovery_code, "err_discover_code", false, String.class, "work_order_disc_code", "err_discover_code", "description","'1'","1' order by Description, '", getDisplayText(R.string.DiscoveryCode)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__symptom, "err_symptom", false, String.class, "work_order_sympt_code", "err_symptom", "description","'1'","1' order by Description, '", getDisplayText(R.string.Symptom)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__err_desc, "err_descr_lo", false, String.class, getDisplayText(R.string.ErrorDescription)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__work_desc, "work_descr_lo", false, String.class, getDisplayText(R.string.WorkDescription)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__job_description, "job_description", false, String.class, getDisplayText(R.string.Job)));
		tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__objectId, "mch_code", false, String.class, getDisplayText(R.string.ObjectID)));

		// The filter copies woNo's value at the moment defineForm runs, so the row loaded depends
		// on the number onCreate stored in that field.
		tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, woNo, String.class));
		
		tableTransactionItems.add(tableTransaction);		
		
		// mFormDef is the base-class field that onClick and saveWorkOrder read; the change check
		// in onClick runs only when it holds at least one record.
		mFormDef = new TransactionGroup(tableTransactionItems);
		
	}
	
	@Override
	protected String getIfsAppName() {
		// Returns a fixed client application name string to the base class.
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}
	
	@Override
	protected boolean isDataEditable() {    
		// Returns the flag fixed in onCreate, so the base class sees the same editability as the
		// layout state.
		return isEditable;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.save:
		    
		    // If either contract or line number is empty, the record is saved at once and the work
		    // type and priority checks are skipped.
		    String currentContract = ViewBinder.getValue(R.id.mobile_separate_work_order__contract_id, mLayout);
		    String currentLineNo   = ViewBinder.getValue(R.id.mobile_separate_work_order__line_no, mLayout);
		    
		    if (StringUtils.isNullOrEmpty(currentContract) || StringUtils.isNullOrEmpty(currentLineNo)) {
		        saveWorkOrder();
		        break;
		    }
		    
		    String contract   = ViewBinder.getValue(R.id.mobile_separate_work_order__contract_id, mLayout);
	        String lineNo     = ViewBinder.getValue(R.id.mobile_separate_work_order__line_no, mLayout);
	        String workTypeId = ViewBinder.getValue(R.id.mobile_separate_work_order__work_type_id, mLayout);
	        String priorityId = ViewBinder.getValue(R.id.mobile_separate_work_order__priority_id, mLayout);
	        
            // Compare work type and priority with the values loaded when the screen started
            if (mFormDef != null && mFormDef.records.size() > 0) {
                // The settings entry maps view ids to the values the form held at start; each key
                // is checked, and a work type or priority value that differs from the current view
                // value sets the matching flag.
                Hashtable<Integer, String> viewBinds = (Hashtable<Integer, String>) AppState.SettingsValues.get("MetrixOnStartValues");
                @SuppressWarnings("unchecked")
                Enumeration<Integer> e = viewBinds.keys();
                Integer key;
                while (e.hasMoreElements()) {
                    key = (Integer) e.nextElement();
                    if ((key.equals(R.id.mobile_separate_work_order__work_type_id))) {
                        if(viewBinds.get(key).compareTo(ViewBinder.getValue((Integer) key, mLayout)) != 0)
                            workTypeChanged = true;
                    }
                    if((key.equals(R.id.mobile_separate_work_order__priority_id))) {
                        if(viewBinds.get(key).compareTo(ViewBinder.getValue((Integer) key, mLayout)) != 0)
                            priorityChanged = true;
                    }
                }
            } 
            
            if (StringUtils.isNullOrEmpty(contract) || StringUtils.isNullOrEmpty(lineNo)) {
                if (!workTypeChanged && !priorityChanged) {
                    saveWorkOrder();
                    break;
                }
                
            } else {
                
                   // Both changed: an empty new work type only shows the mandatory message and
                   // nothing is saved; otherwise old and new descriptions are looked up and one
                   // combined dialog is shown.
                   if (workTypeChanged && priorityChanged){
                       if(StringUtils.isNullOrEmpty(workTypeId)) {
                           DialogHelper.showMessage(this, getResources().getString(R.string.WorkTypeMandatory));
                       }
                       else {
                       oldWorkTypeDescription = DatabaseAccess.queryValue("work_type", "description", "work_type_id = '" +escapeSql(originalWorkTypeId)+"'");
                       newWorkTypeDescription = DatabaseAccess.queryValue("work_type", "description","work_type_id = '" +escapeSql(workTypeId)+"'");
            
                       oldPriorityDescription = DatabaseAccess.queryValue("maintenance_priority", "description", "priority_id = '"+ escapeSql(originalPriorityId) +"'");
                       newPriorityDescription = DatabaseAccess.queryValue("maintenance_priority", "description","priority_id = '"+escapeSql(priorityId)+"'");
            
                       dialogTitle = getResources().getString(R.string.ModifyPriorityAndWorkType);
                       // If either priority description is empty, the message falls back to the
                       // text that names only the two work type descriptions.
                       if(StringUtils.isNullOrEmpty(oldPriorityDescription)|| StringUtils.isNullOrEmpty(newPriorityDescription)){
                           dialogMessage = getResources().getString(R.string.ModifyWorkTypeAndPriorityFromNullMessage, oldWorkTypeDescription, newWorkTypeDescription);
                       }
                       else {
                           dialogMessage = getResources().getString(R.string.ModifyWorkTypeAndPriorityMessage, oldWorkTypeDescription, newWorkTypeDescription, oldPriorityDescription, newPriorityDescription);
                       }
                       showChangeConfirmation();
                       }
                       break;
                   }
                   else if(workTypeChanged){
                       if(StringUtils.isNullOrEmpty(workTypeId)) {
                           DialogHelper.showMessage(this, getResources().getString(R.string.WorkTypeMandatory));
                       }
                       else {
                       oldWorkTypeDescription = DatabaseAccess.queryValue("work_type", "description", "work_type_id = '" +escapeSql(originalWorkTypeId)+"'");
                       newWorkTypeDescription = DatabaseAccess.queryValue("work_type", "description","work_type_id = '" +escapeSql(workTypeId)+"'");
               
                       dialogTitle = getResources().getString(R.string.ModifyWorkType);
                       dialogMessage = getResources().getString(R.string.ModifyWorkTypeMessage, oldWorkTypeDescription, newWorkTypeDescription);
                       showChangeConfirmation();
                       }
                       break;
                   }            
                   else if(priorityChanged) {
                       // An empty new priority ends the click with no message and no save.
                       if(StringUtils.isNullOrEmpty(priorityId)) {
                           break;
                       }
                       
                       oldPriorityDescription = DatabaseAccess.queryValue("maintenance_priority", "description", "priority_id = '"+ escapeSql(originalPriorityId) +"'");
                       newPriorityDescription = DatabaseAccess.queryValue("maintenance_priority", "description","priority_id = '"+escapeSql(priorityId)+"'");
               
                       dialogTitle = getResources().getString(R.string.ModifyPriority);
                       // When either description is empty, the plain from-null message is used and
                       // no descriptions are filled in.
                       if(StringUtils.isNullOrEmpty(oldPriorityDescription)|| StringUtils.isNullOrEmpty(newPriorityDescription)){
                           dialogMessage = getResources().getString(R.string.ModifyPriorityfromNullMessage);
                       }
                       else {
                           dialogMessage = getResources().getString(R.string.ModifyPriorityMessage, oldPriorityDescription, newPriorityDescription);
                       }
                       showChangeConfirmation();
                       break;
                   }
               }
                   // Reached when no branch above broke; a set flag here means nothing is saved,
                   // while no detected change saves directly.
                   if (workTypeChanged == true || priorityChanged == true) {
                       break;
                   }
                   saveWorkOrder();
                   break;
            // Clicks on the description views and other controls fall through to the base class
            // handling.
            default:
                super.onClick(v);
                break;					
            }
		}
		
	/**
	 * Builds fresh Yes and No listeners bound to this activity and shows the dialog using the
	 * dialogTitle and dialogMessage fields that onClick set.
	 */
	private void showChangeConfirmation() {
        DetailsSaveListener saveWorkOrder = new DetailsSaveListener(this);
        DetailsCancelListener cancelChanges = new DetailsCancelListener(this);
        
       DialogHelper.showConfirmDialog(dialogTitle, dialogMessage, getResources().getString(R.string.Yes), saveWorkOrder, getResources().getString(R.string.No), cancelChanges, this);
       
    }
	
	/**
	 * Package-visible and final. Saves the form with the key from getWoTransaction; on SUCCESSFUL
	 * it shows a toast and closes the screen, otherwise the screen stays open with the user's
	 * edits.
	 */
	final void saveWorkOrder(){
       
	    SyncKey mrid = getWoTransaction();
        
        ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, mrid, false, null, false, "Mobile Separate Work Order");

        if (result.equals(ResultStatus.SUCCESSFUL)) {
            Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
            finish();
        }
    }

	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, so the quote stays inside the literal; null is returned
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}
    
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// woNo is reused by the identity query below, the form filter and the allocation status
		// call in onStart.
		woNo = ValueLookup.getValue("work_order", "wo_no");
		// Editability starts from the work_order_editable setting; when true, a non-empty identity
		// on the row must match the current person id ignoring case, so identity jdoe with person
		// JDOE stays editable, and an empty identity leaves it editable.
		isEditable = ((Boolean)AppState.SettingsValues.get("work_order_editable")) == true;
        if (isEditable){
            String identity = DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no = '" + escapeSql(woNo) + "'");
            if(!StringUtils.isNullOrEmpty(identity)) {
                isEditable = identity.equalsIgnoreCase(WorkOrderUtils.getPersonId());
            }
        }		
		setContentView(R.layout.separate_work_order_details);
		// Every ViewBinder read in this class goes through mLayout, so it is set right after the
		// content view is inflated.
		mLayout = (ViewGroup)findViewById(R.id.table_layout);
		
		errorDescriptionView = (TextView)findViewById(R.id.mobile_separate_work_order__err_desc);
		workDescriptionView = (TextView)findViewById(R.id.mobile_separate_work_order__work_desc);
		jobDescriptionView = (TextView)findViewById(R.id.mobile_separate_work_order__job_description);
		objStateView = (TextView)findViewById(R.id.mobile_separate_work_order__obj_state);
		directiveView = (TextView)findViewById(R.id.mobile_separate_work_order__directive);
		saveButton = (Button)findViewById(R.id.save);		
		
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// The base-class check runs before any field here is filled.
		finishIfWorkOrderNotExist();
		nextActivity = WorkOrderOverview.class;
		
		saveButton.setText("Save");
		
		helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderDetails);
		
		try{
			String allocationStatus;
            // Prefers the allocation status for this work order; when that is null the row's
            // objstate value is localized instead, and a null result shows empty text.
            allocationStatus = WorkOrderUtils.getAllocationStatus(this, woNo);
            if (allocationStatus == null) {
                allocationStatus = ViewBinder.getValue(R.id.mobile_separate_work_order__obj_state_db, mLayout);
                allocationStatus =  WorkFlowStates.localizeState(this, allocationStatus);        
            }
            ViewBinder.setText(objStateView, allocationStatus == null ? "" : allocationStatus);

		}catch (Exception ex) {
			// A failure while filling the state is traced and the rest of onStart still runs, so
			// the start values below are still captured.
			traceError(ex);
		}
		// These start values feed the old descriptions in the change dialogs and are read again on
		// every onStart.
		originalWorkTypeId = ViewBinder.getValue(R.id.mobile_separate_work_order__work_type_id,mLayout);
        originalPriorityId = ViewBinder.getValue(R.id.mobile_separate_work_order__priority_id,mLayout);
		setupCommandButtons(BUTTON_STYLE_SAVE);

		try{
			ViewBinder.setValue(R.id.additional_details_description, mLayout, getDisplayText(isEditable ? R.string.AdditionalDetailsDescription : R.string.AdditionalDetailsDescriptionRev));
			// A non-editable form hides the save button and shows the alternative description
			// text.
			saveButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
		}catch(Exception ex){
			Logger.getInstance().logError(ex);
		}
	}
    
	
	@Override
	protected void setListeners() {
		errorDescriptionView.setOnClickListener(this);
		workDescriptionView.setOnClickListener(this);
		jobDescriptionView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// The directive view gets a key listener rather than a click listener.
		directiveView.setOnKeyListener(new DetailsEnterKeyListener(this));
	}    
	
	@Override
	protected void updateLayoutState() {
		// The editable fields become read-only only when the form is not editable; the job
		// description is read-only in every case.
		if (!isEditable) {
			super.setReadOnly(R.id.mobile_separate_work_order__directive);
			super.setReadOnly(R.id.mobile_separate_work_order__work_type_id);
			super.setReadOnly(R.id.mobile_separate_work_order__priority_id);
			super.setReadOnly(R.id.mobile_separate_work_order__discovery_code);
			super.setReadOnly(R.id.mobile_separate_work_order__symptom);
			super.setReadOnly(R.id.mobile_separate_work_order__err_desc);
			super.setReadOnly(R.id.mobile_separate_work_order__work_desc);
		}
		super.setReadOnly(jobDescriptionView);
		
        // A work order with a PM number keeps work type read-only even when the form is editable.
        pmNo = ViewBinder.getValue(R.id.mobile_separate_work_order__pm_no, mLayout);
        if(!StringUtils.isNullOrEmpty(pmNo))
            super.setReadOnly(R.id.mobile_separate_work_order__work_type_id);
        
		// Enabled state follows editability, alongside the visibility set in onStart.
		saveButton.setEnabled(isEditable);
	}
}

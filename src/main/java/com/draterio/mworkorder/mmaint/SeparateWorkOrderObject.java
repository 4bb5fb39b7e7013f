/*
 * Shows the equipment object linked to the current work order's separate work order row, and lets
 * the user pick a different object through a lookup screen and save it. onCreate works out once,
 * through a chain of database checks, whether the row may be edited, and stores the answer in
 * dataEditable. onStart, updateLayoutState and isDataEditable then read that flag to show or
 * enable the save button and lock the object field. defineForm binds the layout to an updatable
 * mobile_separate_work_order row plus a read-only equipment_object select. A save click may first
 * ask the user to confirm an object change; saveWorkOrder then validates and passes the form to
 * UpdateManager.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SeparateWorkOrderObject extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button saveButton;
    private Button nextButton;
    private EditText objectIdField;
    /**
     * User type read in onCreate; updateLayoutState hides the asset section unless it is
     * AssetManagement.
     */
    private UserType appMode;
    /**
     * Set to true in onClick once the object field differs from its start value; this class only
     * ever assigns true, so it stays set for the rest of the activity's life.
     */
    private boolean objectIdChanged = false;
    private String modifyObjectIdTitle;
    private String modifyObjectIdMessage;
    /**
     * Start value of the object field, captured when a change is detected and inserted into the
     * confirmation message.
     */
    private String originalObjectId;
    /**
     * Holds true until onCreate overwrites it with the result of its editability checks.
     */
    private boolean dataEditable = true;

    /**
     * Runs raw SQL whose result must carry a column aliased "count". For example, "select count(*)
     * as count ..." returning "3" gives 3, and an empty value gives 0. Integer.parseInt throws
     * NumberFormatException if the text is not numeric.
     */
    private static int countRows(String sql) {
		String retVal = StringUtils.getColumnValue(DatabaseAccess.queryRows(sql.toString()), "count");
		if (!StringUtils.isEmpty(retVal)){
			return Integer.parseInt(retVal);
		}
		return 0;
    }

    /**
     * When no start values changed, the screen just closes. Otherwise two checks run: an object id
     * must be entered, and no purchase requisition line for this order may be in any status other
     * than Planned. Only a SUCCESSFUL save closes the screen; any other result keeps it open.
     */
    final void saveWorkOrder() {
		 if (anyOnStartValuesChanged() == true) {

	            boolean validationResult = true;
	            
				ViewGroup view = mLayout;
				String woNo = ValueLookup.lookupValue("work_order", "wo_no");
				// pda_wo_no of this order's row, used below to pick which key the requisition
				// lines are matched on.
				String pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no = '" + woNo + "'");
				String errorMsg = "";
				String whereClause = "";
				// Orders whose number starts with "N" and that have a pda_wo_no are matched by
				// pda_wo_no. For example, woNo "N12" with pdaWoNo "P5" gives "pda_wo_no ='P5' and
				// line_status != 'Planned'". All other orders are matched by wo_no.
				if (woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo)){
					whereClause = "pda_wo_no ='" + pdaWoNo + "' and line_status != 'Planned'";
				}
				else {
					whereClause = "wo_no = '" + woNo + "' and line_status != 'Planned'";
				}
				//Checks if an object is entered
				if (StringUtils.isEmpty(ViewBinder.getFieldValue(R.id.mobile_separate_work_order__object_id, mLayout))) { 
						errorMsg = String.format(getString(R.string.ObjectRequired));                         
				}
				//Checks if any purchase requisitions with release status attached to the work order  
				else if (DatabaseAccess.count("mobile_purch_req_line", whereClause) > 0) {
			          errorMsg = String.format(getString(R.string.ReleasedPurchaseReqExist), woNo );              
				}
				
				// Each failed check leaves a non-empty errorMsg, and that is what blocks the save.
				if (!StringUtils.isEmpty(errorMsg)) {
			        validationResult = false;
			    }
				
				if (validationResult) {
	                // The sync key from getWoTransaction goes to UpdateManager.save together with
	                // the layout and the form definition.
	                SyncKey mrsCopy = getWoTransaction();
		                // The fourth argument is false here, the same value the next-button path
		                // names stayOnCurrentForm.
		                if (UpdateManager.save(this, view, mFormDef, mrsCopy, false, null, false, "Mobile Separate Work Order") == ResultStatus.SUCCESSFUL) {
		                    Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
		                    this.finish();
		                } 
	            }
	        	else{
	           		Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
	            }
		} else {
            // Nothing was edited, so the screen closes without a database write.
            this.finish();
        }
    }

    
    	/**
    	 * Builds the equipment lookup query for the object id, description and site fields, and
    	 * passes it with the parent layout to the Lookup activity through the AppState settings
    	 * keys "lookupDef" and "lookupParentLayout". The activity is started with request code
    	 * 1026.
    	 */
    	private void openObjectLookup() {
        SelectQuery query = WorkOrderUtils.createEquipmentObjectForm(this, R.id.mobile_separate_work_order__object_id, R.id.mobile_separate_work_order__object_description, R.id.mobile_separate_work_order__object_site);
        // The query's groupBy takes the text currently in the object id field.
        query.groupBy = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__object_id, mLayout);

        //call lookup activity
        Intent lookupIntent = ActivityNavigator.createIntent(this, Lookup.class);
        AppState.SettingsValues.putValue("lookupDef", query);
        AppState.SettingsValues.putValue("lookupParentLayout", mLayout);

        startActivityForResult(lookupIntent, 1026);
        
    }
    
    /**
     * The update transaction is listed before the equipment_object select in the TransactionGroup,
     * and both are bound to fields in mLayout through their resource ids.
     */
    @Override
    protected void defineForm() {
        ArrayList list = new ArrayList();

        TableTransaction tableTransaction = new TableTransaction("mobile_separate_work_order", OperationType.UPDATE);

        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__metrix_row_id, "metrix_row_id", false, String.class, this.getDisplayText(R.string.MetrixRowId)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_id, "obj_id", false, String.class, this.getDisplayText(R.string.ObjId)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__obj_version, "obj_version", false, String.class, this.getDisplayText(R.string.ObjVersion)));
        // wo_no is the only column built with an extra true argument and with its third argument
        // true.
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__wo_no, "wo_no", true, String.class, true, this.getDisplayText(R.string.WoNo)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__contract_id, "contract_id", false, String.class, this.getDisplayText(R.string.Contract)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__line_no, "line_no", false, String.class, this.getDisplayText(R.string.LineNo)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pm_no, "pm_no", false, String.class, this.getDisplayText(R.string.pm_number)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__pda_wo_no, "pda_wo_no", false, String.class, this.getDisplayText(R.string.PdaWONo)));
        // The object id, description and site fields map to mch_code, mch_name and
        // mch_code_contract. These are the columns the lookup fills and the joins below use.
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_id, "mch_code", false, String.class, this.getDisplayText(R.string.ObjectID)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_description, "mch_name", false, String.class, this.getDisplayText(R.string.ObjectDescription)));
        tableTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_site, "mch_code_contract", false, String.class, this.getDisplayText(R.string.ObjectSite)));

        // The work order number is read once, when the form is defined, so the row shown is fixed
        // for the life of the form.
        tableTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.lookupValue("work_order", "wo_no"), String.class));

        // equipment_object details joined to the separate work order
        TableTransaction objectTransaction = new TableTransaction("equipment_object", OperationType.SELECT);
        // equipment_object is left-outer-joined on mch_code and on site (mch_code_contract against
        // contract). The form still loads when no object matches.
        objectTransaction.joins.add(new ForeignKeyJoin("mobile_separate_work_order", "mch_code", "mch_code", JoinType.LEFT_OUTER));
        objectTransaction.joins.add(new ForeignKeyJoin("mobile_separate_work_order", "mch_code_contract", "contract", JoinType.LEFT_OUTER));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_room, "mch_loc", false, String.class, this.getDisplayText(R.string.Room)));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_position, "mch_pos", false, String.class, this.getDisplayText(R.string.Position)));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_type, "mch_type", false, String.class, this.getDisplayText(R.string.Type)));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_designation, "type_key_value", false, String.class, this.getDisplayText(R.string.Designation)));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_criticality, "criticality", false, String.class, this.getDisplayText(R.string.Criticality)));
        objectTransaction.items.add(new ColumnInfo(R.id.mobile_separate_work_order__object_group, "group_id", false, String.class, this.getDisplayText(R.string.GroupId)));

        list.add(tableTransaction);
        list.add(objectTransaction);
        mFormDef = new TransactionGroup(list);
        
    }

    @Override
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
    }
    
    /**
     * Returns the value decided in onCreate, or true if it is read before onCreate assigns it.
     */
    @Override
    protected boolean isDataEditable() {
    	return dataEditable;
    }

    /**
     * The save branch picks between a direct save and a change check. The next branch saves or
     * moves on. A tap on the object field opens the lookup.
     */
    @Override
    public void onClick(View v) {
		String contractId;
		String lineNo;
		String objectId;
		Hashtable<Integer,?> map;
        Enumeration<Integer> keys;
    	switch (v.getId()) {
        case R.id.save:
        	
        	contractId = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__contract_id, mLayout);
        	lineNo = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__line_no, mLayout);
        	// With no contract or line number, the save skips the object-change confirmation and
        	// validates straight away.
        	if(StringUtils.isEmpty(contractId) || StringUtils.isEmpty(lineNo)){
        		this.saveWorkOrder();
        	}
        	else{
        	contractId = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__contract_id, mLayout);
        	lineNo = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__line_no, mLayout);
        	objectId = ViewBinder.getFieldValue(R.id.mobile_separate_work_order__object_id, mLayout);
        	
//			Warns if no object id is entered.
			if(StringUtils.isEmpty(objectId)){
				Toast.makeText(this, getResources().getString(R.string.ObjectRequired), Toast.LENGTH_LONG).show();
			}
        	
//			This checks if the object id has changed.
	        if ((mFormDef != null) && (mFormDef.records.size() > 0)) {
	            map = (Hashtable<Integer,?>) AppState.SettingsValues.getValue("MetrixOnStartValues");
	            keys = map.keys();
	            
	            while (keys.hasMoreElements()) {
	                Integer key = (Integer) keys.nextElement();
		            // The lines below fetch the elements of mLayout and compare if the Startup Values have changed.
	                // Only the Equipment ID is required, hence only that check is added.
	                if (key.equals(R.id.mobile_separate_work_order__object_id)) {
	                			 	                			
	                	// A nonzero compareTo means the text differs. For example, start "PUMP-1"
	                	// against current "PUMP-2" sets the flag and records "PUMP-1".
	                	if (((String) map.get(key)).compareTo(ViewBinder.getFieldValue(key, mLayout)) != 0) {
	                		objectIdChanged = true;
	                		originalObjectId= ((String) map.get(key));
	                		break;
	                	}
	                }
	            }
	
	        }
//			Shows an alert if objectId has changed and asks to confirm save action or cancel.
	        if(!StringUtils.isEmpty(contractId) && !StringUtils.isEmpty(lineNo) && objectIdChanged){	        	
	        	
		        // With an object entered, a Yes/No confirm dialog is shown. It uses
		        // ObjectSaveListener and ObjectCancelListener, both built with this activity.
		        // Otherwise a message dialog appears instead.
		        if (!StringUtils.isEmpty(objectId)) {
	
		            modifyObjectIdTitle = getResources().getString(R.string.ModifyObjectId);
		            modifyObjectIdMessage =getResources().getString(R.string.ModifyObjectIDMessage,originalObjectId, objectId);
		            ObjectSaveListener saveObjectListener = new ObjectSaveListener(this);
		            ObjectCancelListener dialogCancelListener = new ObjectCancelListener(this);
		
		            DialogHelper.showConfirmDialog(modifyObjectIdTitle, modifyObjectIdMessage, getResources().getString(R.string.Yes), saveObjectListener, getResources().getString(R.string.No), dialogCancelListener, this);
	            }else {
	            	
		            DialogHelper.showMessage(this, getResources().getString(R.string.WorkTypeMandatory));
	            	
	            }	        
     
	        }
        	}
            break;
        case R.id.next:
             // An edited form is saved without staying on this screen. An unchanged form opens
             // nextActivity, which onStart sets to WorkOrderOverview.
             if (this.anyOnStartValuesChanged() == true) {
                SyncKey mrsCopy = getWoTransaction();
                boolean stayOnCurrentForm = false;
                UpdateManager.save(this, mLayout, mFormDef, mrsCopy, stayOnCurrentForm, null, false, "Mobile Separate Work Order");
            } else {
                ActivityNavigator.openActivity(this, nextActivity);
            }
            break;
        // The field cannot take focus (see onCreate), so a tap is the usual way into the lookup.
        case R.id.mobile_separate_work_order__object_id:
//        	Opens up an Smart Search Form for Equipment ID field
            openObjectLookup();
            break;

        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Checks the editable flag before any view exists, because updateLayoutState and onStart rely
     * on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        appMode = MobileConfig.getUserType();
        //Controls if the object id field should be in an editable or read only format.
        //The object id will be editable only if all conditions are satisfied.
        
        
//        1. If the work order displayed is an Equipment work order
//        2. if the labor is either unassigned or assigned to the same engineer
//        3. if user does not have any material issues
//        4. If the work order is not a PM work order
//        5. if the wo status is either work request, fault report, accepted, on route
//        6. if the wo status is Started and it is not on hold
        boolean editable = false;
        
        // Every check below is nested, so editable becomes true only when all of them pass and the
        // status test at the end grants it; any earlier failure leaves it false.
        if ((Boolean) AppState.SettingsValues.getValue("work_order_editable")) {
        //For the above first check
        String workOrderType = DatabaseAccess.queryValue("mobile_separate_work_order", "connection_type", "wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
        if ("EQUIPMENT".equalsIgnoreCase(workOrderType)) {
        	 
        	//For the second check
        	String laborden = DatabaseAccess.queryValue("mobile_separate_work_order", "identity", "wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
        	
        	// A row with no labor identity passes, as does one whose identity matches the current
        	// person id, ignoring case.
        	if (StringUtils.isEmpty(laborden) || laborden.equalsIgnoreCase(WorkOrderUtils.getPersonId())) {
        		
        		//For the fourth check
            	String pm = DatabaseAccess.queryValue("mobile_separate_work_order", "pm_no", "wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
            	if (StringUtils.isEmpty(pm)) {

                	//for the third check
            		String whereWoNo = " where wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "' AND qty_issued > 0";
                    // Any requisition line with a quantity issued, or any return line below with a
                    // quantity returned, stops the chain.
                    if (countRows("select count(*) as count from mobile_material_requisition_line" + whereWoNo) <= 0) {
                    	whereWoNo = " where wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "' AND qty_returned > 0";
                        if (countRows("select count(*) as count from mobile_work_order_returns" + whereWoNo) <= 0) {
                        	String autoAuthSignIn = WorkOrderUtils.getAutoAuthSign();
                			String autoAuthSignOut = WorkOrderUtils.getAutoAuthSignExt();
                			String autoAuthSignExp = WorkOrderUtils.getAutoAuthSignExp();
                			
                			// Only the exact text "TRUE" counts; "true" or an empty value counts
                			// as off.
                			boolean autoSignIn = "TRUE".equals(autoAuthSignIn) ? true : false;
                			boolean autoSignOut = "TRUE".equals(autoAuthSignOut) ? true : false;
                			boolean autoSignOnExp = "TRUE".equals(autoAuthSignExp) ? true : false;
                			 //For the final check
                			 if (autoSignIn || autoSignOut || autoSignOnExp) {
                				 editable = false;
                				 
                			 }
                			 else {
                				 // When the simplified separate planning workflow feature is off,
                				 // no status is checked and editable stays false.
                				 if(MobileFeatures.isSimplifiedSeparatePlanningWorkFlowEnabled()){
                					String woNo = ValueLookup.lookupValue("work_order", "wo_no");
                					String pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + woNo + "'");
                					String whereClause = "";
                					// The same "N"-prefix rule as in saveWorkOrder picks pda_wo_no
                					// or wo_no to find the row's status.
                					if (woNo.startsWith("N") && !StringUtils.isEmpty(pdaWoNo)){
                						whereClause = " pda_wo_no = '" + pdaWoNo + "'";
                					}
                					else {
                						whereClause = " wo_no = '" + woNo + "'";
                					}
                					
                					String woStatus = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", whereClause);
		     	            		String onHold = DatabaseAccess.queryValue("mobile_separate_work_order", "on_hold", whereClause);
		
		     	            		
		     	            		//for the fifth check
		     	            		//Enabling the edit for the work order if it is in the work request status.
		     	            		if(WorkFlowStates.workRequest.equals(woStatus)){
		     	            			editable = true;
		     	            		}
		     	            		//Enabling the edit for the work order if it is in the fault report status.
		     	            		else if (WorkFlowStates.faultReport.equals(woStatus)){
		     	            			editable = true;
		     	            		}
		     	            		//Enabling the edit for the work order if it is in the accepted status.
		     	            		else if (WorkFlowStates.accepted.equals(woStatus)){
		     	            			editable = true;
		     	            		}
		     	            		//Enabling the edit for the work order if it is in the on route status.
		     	            		else if (WorkFlowStates.onRoute.equals(woStatus)){
		     	            			editable = true;
		     	            		}
		     	            		else if (WorkFlowStates.started.equals(woStatus)  && !BoolStrings.flagOn.equals(onHold)){
		     	            			editable = true;
		     	            		}
		     	            		//Disabling the edit for the work order if it is in other status.
		     	            		else {
		     	            			editable = false;
		     	            		}
                				 }
                			 }
                             
                		}
                    }
            	}
            }                	
       	
           
        }
        }
        
        
        	
        // Stored before the layout is built so that the lifecycle calls which follow see the final
        // value.
        dataEditable = editable;
        setContentView(R.layout.separate_work_order_object);
        // mLayout is the container every ViewBinder read and write in this class goes through.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        //initializing screen items
        objectIdField = (EditText) this.findViewById(R.id.mobile_separate_work_order__object_id);
        saveButton = (Button) findViewById(R.id.save);
        nextButton = (Button) findViewById(R.id.next);
        

        this.registerForContextMenu(findViewById(R.id.scroll_container));
        
//    	Disabled manual entering of object id field
        objectIdField.setFocusable(false);

        // Adds an all-caps filter to the field's current filters through
        // WorkOrderUtils.mergeInputFilters.
        objectIdField.setFilters(WorkOrderUtils.mergeInputFilters(objectIdField.getFilters(), new InputFilter[] {new InputFilter.AllCaps()}));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus on the object field opens the same lookup as a click.
        if (hasFocus) {
            switch (view.getId()) {
            case R.id.mobile_separate_work_order__object_id:
                openObjectLookup();
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the buttons are set up.
        finishIfWorkOrderNotExist();

        //initializing variables
        nextActivity = WorkOrderOverview.class;
        // The button text is a fixed literal, not a string resource.
        saveButton.setText("Save");

        helpText = getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderObject);

        setupCommandButtons(BUTTON_STYLE_SAVE);
        
		// Editable rows show the edit description and the save button. Read-only rows show the
		// review description and drop the save button from the layout. Any exception is logged,
		// not rethrown.
		try{		
	    	if(dataEditable){	    		
	    		ViewBinder.setFieldValue(R.id.object_details_description, mLayout, this.getDisplayText(R.string.ObjectDetailsDescriptionEdit));
	    		saveButton.setVisibility(Button.VISIBLE);
	    	}
	    	else{
	    		ViewBinder.setFieldValue(R.id.object_details_description, mLayout, this.getDisplayText(R.string.ObjectDetailsDescriptionRev));
	    		saveButton.setVisibility(Button.GONE);
	    	}
		}
		catch (Exception e) {
            Logger logger = Logger.getInstance();
            logger.logException(e);
        }

    }

    @Override
    protected void setListeners() {
        	objectIdField.setOnFocusChangeListener(this);
        	objectIdField.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * A read-only row locks the object field and disables save. The asset section stays visible
     * only for AssetManagement users viewing a work order whose connection_type is EQUIPMENT,
     * ignoring case.
     */
    @Override
    protected void updateLayoutState() {
    	if(!dataEditable) {
        	super.setReadOnly(R.id.mobile_separate_work_order__object_id);
        	
        }
    
        
    	saveButton.setEnabled(dataEditable);
    	
        //hide area depending on application mode
        String workOrderType = DatabaseAccess.queryValue("mobile_separate_work_order", "connection_type", "wo_no = '" + ValueLookup.lookupValue("work_order", "wo_no") + "'");
        if ((appMode != UserType.AssetManagement) || (!"EQUIPMENT".equalsIgnoreCase(workOrderType))) {
            findViewById(R.id.mobile_separate_work_order__section_object__section_asset).setVisibility(View.GONE);
        }
    }
}

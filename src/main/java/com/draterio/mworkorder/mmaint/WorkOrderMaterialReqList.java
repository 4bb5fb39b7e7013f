/*
 * Lists the current work order's material requisition lines and routes the Next button through the
 * remaining wizard screens. onCreate reads objstate from the order header and, with the
 * NAVIGATE_FROM extra and the allocated flag, picks the row layout and decides whether rows
 * respond to taps. A tapped row either opens the request in UPDATE mode or shows a modify/delete
 * dialog. Next goes to tools and facilities only for separate orders, then to the first enabled
 * feature screen, and finally to the actions list, a survey or the report-in screen. A survey
 * started with request code 6 continues in onActivityResult.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;
import java.util.Hashtable;

public class WorkOrderMaterialReqList extends CustomizableActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set from the NAVIGATE_FROM extra. The values VIEW_PREVIOUS and ISSUE_PLANNED_PARTS change
	 * what a row tap does.
	 */
	String navigateFrom;

	private Button nextButton;

	/**
	 * Stays null when no header row is found, so every state comparison below is false.
	 */
	String objState;
	
	private WorkOrderType workOrderType;

	// returns the text before the first space
	static String getFirstWord(String value) {
		// Example: "10 pcs" gives "10", and text without a space is returned unchanged. " x"
		// splits into "" and "x", so the result is the empty string. A null value throws.
		if (value.contains(" ")) {
			String[] parts = value.split(" ");
			if (parts.length > 0) {
				value = parts[0];
			}
		}
		return value;
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedworkordermaterial.SimplifiedWorkOrderMaterial";
	}
	
	static boolean isAllocatedWorkOrder() {
		// The setting is unboxed to a primitive, so a missing value throws NullPointerException.
		return (Boolean) AppState.SettingsValues.getValue("is_allocated_work_order");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		if(requestCode == 6 && resultCode == Activity.RESULT_OK){ 

			if (WorkOrderTypeCheck.isNotRoute(workOrderType)) 
				WorkOrderUtils.startScreen(this,	SeparateWorkOrderReportIn.class);
			else if(!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);  
	    }
	    

	}
	
	
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {

		case R.id.next:
			 // Uses the type cached in onCreate, so route orders never reach tools and facilities
			 // from here.
			 if (MobileFeatures.isSimplifiedToolFacilitiesEnabled() && WorkOrderType.Separate.equals(workOrderType)) {
					intent = ActivityNavigator.createActivityIntent(this, WorkOrderToolsAndFacilitiesList.class);					
					startActivity(intent);
					
					return;
				}
			WorkOrderType currentType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
          
		
			 if(MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()){
				 WorkOrderUtils.openExpenseScreen(this,currentType);				
			}
			 else if(WorkOrderTypeCheck.isNotRoute(currentType) &&
					 MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()){	
				
				 WorkOrderUtils.openAttachmentScreen(this,currentType);
			}
			 else  if((!WorkOrderTypeCheck.isNotRoute(currentType)) &&
					 MobileFeatures.isSimplifiedRouteWoPicturesEnabled()){
					
					
					 WorkOrderUtils.openAttachmentScreen(this,currentType);
				}
			
			else if(!MobileSecurityCache.getInstance().isActivityGranted("CreateAutoTimeRecords")){
				WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
			}
			 else{				
			
		      	String woNo = ValueLookup.getValue("work_order", "wo_no");
		      	String stateObj = WorkOrderUtils.getObjState(currentType);
				if(!WorkFlowStates.started.equals(stateObj)){					
					intent = ActivityNavigator.createActivityIntent(this, WorkOrderActionsList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNavigator.startActivity(this, intent);
				}
				else{			
		      	
		  	      	 // A null intent means no survey for this step, so the code falls through to
		  	      	 // the report-in screen that matches the type.
		  	      	 intent = SurveyRunner.createIntent(this, woNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
					
					if(intent != null){					
	                 	startActivityForResult(intent, 6);
						return;
					}

				if(WorkOrderTypeCheck.isNotRoute(currentType))
					WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);						
			    else if(!WorkOrderTypeCheck.isNotRoute(currentType))
			    	WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
				}
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_material_req_list);
		workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		nextButton = (Button) findViewById(R.id.next);

		Hashtable<String, String> wo = WorkOrderMaterialActions.getWorkOrderHeader(ValueLookup.getValue("work_order", "wo_no"));
		if (wo != null) {			
			objState = (String) wo.get("objstate");
		}
		
		navigateFrom = getIntent().getStringExtra("NAVIGATE_FROM");
		// Example: an assigned order that is not allocated gets the list_item layout, while the
		// same order marked allocated gets list_item_all. A work-done order always gets
		// list_item_all.
		if ((WorkFlowStates.assigned.equals(objState) || "ISSUE_PLANNED_PARTS".equals(navigateFrom)) && !isAllocatedWorkOrder()
				&& !WorkFlowStates.workDone.equals(objState)) {
			setListAdapter(new MaterialReqListAdapter(this,this, R.layout.work_order_material_req_list_item));
		} else {
			setListAdapter(new MaterialReqListAdapter(this,this, R.layout.work_order_material_req_list_item_all));
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		String modifyDialogTitle = getResources().getString(R.string.MaterialRequestModifyDialogTitle);
		String selection = navigateFrom;

		AlertDialog.Builder modifyDialog = new AlertDialog.Builder(this);
		modifyDialog.setTitle(modifyDialogTitle);
		modifyDialog.setMessage(R.string.MaterialRequstModifyDialogTitle);

		modifyDialog.setPositiveButton(R.string.PurchaseRequestModifyDialogModifyButton, new ConfirmDialogClickListener(this));

		// Delete is not offered when arriving from issuing planned parts.
		if (!"ISSUE_PLANNED_PARTS".equals(navigateFrom)) {
			modifyDialog.setNegativeButton(R.string.Delete, new CancelDialogClickListener(this));
		}

		AlertDialog alertDialog = modifyDialog.create();

		Cursor selectedCursor = getListAdapter().getItem(position);
		String qtyIssued = selectedCursor.getString(selectedCursor.getColumnIndex("mobile_material_requisition_line__qty_issued"));
		String objId = selectedCursor.getString(selectedCursor.getColumnIndex("mobile_material_requisition_line__obj_id"));
		String objVersion = selectedCursor.getString(selectedCursor.getColumnIndex("mobile_material_requisition_line__obj_version"));
		String woNo = selectedCursor.getString(selectedCursor.getColumnIndex("mobile_material_requisition_line__wo_no"));
		String pdaLineItemNo = selectedCursor.getString(selectedCursor.getColumnIndex("mobile_material_requisition_line__pda_line_item_no"));

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("wo_no", woNo);
		params.put("pda_line_item_no", pdaLineItemNo);

		// For these two entry points the dialog built above is never shown; the line opens
		// directly for update.
		if ("VIEW_PREVIOUS".equals(navigateFrom) || "ISSUE_PLANNED_PARTS".equals(navigateFrom)) {
			startActivity(ActivityNavigator.createActivityIntent(this, WorkOrderMaterialRequest.class, OperationType.UPDATE, params));
		} else {
			// The buttons are fetched only after show(), because before that getButton returns
			// null. Setting the buttons' own click listeners replaces the dialog's default
			// handler, so the dialog stays open until those listeners close it with the passed
			// alertDialog.
			alertDialog.show();
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UpdateLineClickListener(this, alertDialog, params));
			final Button deleteLineButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			
			deleteLineButton.setOnClickListener(new DeleteLineClickListener(this, qtyIssued, alertDialog, objId, objVersion, woNo, pdaLineItemNo));
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		finishIfWorkOrderNotExist();
		setupActionBar();
		setupCommandButtons(CustomizableActivity.BUTTON_STYLE_NEXT);
		helpText = getResources().getString(R.string.ScreenDescriptionMaterialReqList);
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		// && binds tighter than ||, so taps are enabled when the order is neither assigned nor
		// work-done, or when it is allocated. Example: assigned and allocated gives clickable
		// rows.
		if (!WorkFlowStates.assigned.equals(objState) && !WorkFlowStates.workDone.equals(objState) || isAllocatedWorkOrder()) {
			getListView().setOnItemClickListener(this);
		}
		nextButton.setOnClickListener(this);
		
	}

	@Override
	protected void updateLayoutState() {
		// For assigned or work-done orders the title details text switches to the read-only
		// message.
		if (WorkFlowStates.assigned.equals(objState) || WorkFlowStates.workDone.equals(objState)) {
			TextView materialListTitleDetails = (TextView) findViewById(R.id.MateiralListTitleDetails);
			materialListTitleDetails.setText(getResources().getString(R.string.MaterialReqListInfoForReadOnlyList));
		}
	}
	

}

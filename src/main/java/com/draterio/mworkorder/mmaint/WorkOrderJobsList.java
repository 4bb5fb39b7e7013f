/*
 * Shows the current work order's jobs in a list and lets the user open, add or delete a job, while
 * the Next button moves on to the next wizard screen. The work order number comes from ValueLookup
 * and the order type from AppState settings. onCreate reads the order's objstate and on_hold
 * values to decide whether the new-job button is enabled, and keeps objstate in a static field
 * that onClick reads again. Next opens the first enabled feature screen in a fixed order, and
 * otherwise ends at the actions list, a survey or the report-in screen. A survey started with
 * request code 6 continues in onActivityResult.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.ui.DialogHelper;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;
import java.util.Hashtable;

public class WorkOrderJobsList extends CustomizableActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Button newJobButton;
	private Button nextButton;
	/**
	 * Static, so the value is shared by every instance of this screen. onCreate sets it from the
	 * header row and each Next press overwrites it.
	 */
	private static String objState;
	/**
	 * Row index that the Delete context item reads to fetch the job's cursor. This class only
	 * reads it.
	 */
	int selectedPosition;

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
		// Request code 6 matches the survey started from onClick. Only RESULT_OK continues to the
		// report-in screen; any other result leaves the user on this list.
		if(requestCode == 6 && resultCode == Activity.RESULT_OK){ 

			if (WorkOrderTypeCheck.isNotRoute(workOrderType)) 
				WorkOrderUtils.startScreen(this,	SeparateWorkOrderReportIn.class);
			else if(!WorkOrderTypeCheck.isNotRoute(workOrderType))
				WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);  
	    }
	}
	
	@Override
	public void onClick(View v) {
	
		Intent intent = null;
		switch (v.getId()) {
	
		case R.id.next:
			WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
			
			
			// objstate is read again from the table for the current type on every press, so state
			// changes made on other screens are picked up.
			if(workOrderType == WorkOrderType.Route){
				objState = DatabaseAccess.queryValue("mobile_route_work_order", "objstate", "wo_no="+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			}
			else{
			 objState = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no="+ sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
			
			}
			// Assigned and work-done orders skip every feature screen and go straight to the
			// actions list.
			if (WorkFlowStates.assigned.equals(objState) || WorkFlowStates.workDone.equals(objState)) {
	
				Intent i= ActivityNavigator.createActivityIntent(this, WorkOrderActionsList.class);
				startActivity(i);
		
			} else{
                 
				workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
                                   // The feature checks run in a fixed order: operations, tools
                                   // and facilities, expenses, pictures for the order type, then
                                   // time report. The first two return, so only one screen is
                                   // opened per press.
                                   if (MobileFeatures.isSynchronizeMobileOperationEnabled()) {
				
                  
					WorkOrderUtils.startScreen(this, WorkOrderOperationsList.class);
					
					return;
				}
                                      if (MobileFeatures.isSimplifiedToolFacilitiesEnabled()) {
				
                  
					WorkOrderUtils.startScreen(this, WorkOrderToolsAndFacilitiesList.class);
					
					return;
				}
        
				
				else   if(MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()){
					 WorkOrderUtils.openExpenseScreen(this,workOrderType);				
				}
                else if(WorkOrderTypeCheck.isNotRoute(workOrderType) &&
						MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()){	
					
					WorkOrderUtils.openAttachmentScreen(this,workOrderType);
				}
				else  if((!WorkOrderTypeCheck.isNotRoute(workOrderType)) &&
						MobileFeatures.isSimplifiedRouteWoPicturesEnabled()){
					
					
					WorkOrderUtils.openAttachmentScreen(this,workOrderType);
				}
				

				
				else if(!MobileFeatures.isCreateAutoTimeRecordsEnabled() && MobileFeatures.isSimplifiedTimeReportEnabled()){
					WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
                }	
				else{				
          
				String woNo = ValueLookup.getValue("work_order", "wo_no");
				String stateObj=WorkOrderUtils.getObjState(workOrderType);
				// An order that is not started goes back to the actions list. CLEAR_TOP clears the
				// activities stacked above an existing actions list instead of opening a second
				// copy.
				if(!WorkFlowStates.started.equals(stateObj)){
					intent = ActivityNavigator.createActivityIntent(this, WorkOrderActionsList.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNavigator.startActivity(this, intent);
				}
				else{
					        // A null intent means no survey is set up for this step, so the code
					        // falls through to the report-in screen that matches the order type.
					        intent = SurveyRunner.createIntent(this, woNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
							
							if(intent != null){		// WF survey is present for this activity	
	                     	startActivityForResult(intent, 6);
							return;
						}

				    if(WorkOrderTypeCheck.isNotRoute(workOrderType))
					WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
								
				    else if(!WorkOrderTypeCheck.isNotRoute(workOrderType))
					WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);  
	               }
		    }
			}
			break;

		case R.id.jobs_new:
			intent = ActivityNavigator.createActivityIntent(this, WorkOrderJobs.class);
			// The new job's wo_no is seeded before the job screen starts, so it opens tied to this
			// work order.
			ValueLookup.setValue("mobile_work_order_job", "wo_no", ValueLookup.getValue("work_order", "wo_no"));
			startActivity(intent);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override

	public boolean onContextItemSelected(MenuItem item) { 

		switch (item.getItemId()) {
		// Item id 1 is the Delete entry added in onCreateContextMenu.
		case 1:
			String wo_no = ValueLookup.getValue("work_order", "wo_no");
			
			Cursor selectedCursor = getListAdapter().getItem(selectedPosition);

			String pdaJobRef = selectedCursor.getString(  selectedCursor.getColumnIndex("mobile_work_order_job__pda_job_ref"));

			String jobId     = selectedCursor.getString(  selectedCursor.getColumnIndex("mobile_work_order_job__job_id"));	
			
			JobSignClickListener jobSignListener = new JobSignClickListener(this, wo_no, pdaJobRef, jobId);
			
			JobUnsignClickListener jobUnsignListener = new JobUnsignClickListener(this, wo_no, pdaJobRef, jobId);			
			
				// The std_job_id lookup is keyed by job_id when it is present and by pda_job_ref
				// otherwise, the same key choice that hasJobDependents makes.
				String sdtJobId = DatabaseAccess.queryValue("mobile_work_order_job", "std_job_id", !StringUtils.isNullOrEmpty(jobId)?"wo_no = " + sqlLiteral(wo_no) + " and job_id = " + sqlLiteral(jobId):"wo_no = " + sqlLiteral(wo_no) + " and pda_job_ref = " + sqlLiteral(pdaJobRef));
			
				boolean isStdJobId;
			if(StringUtils.isNullOrEmpty(sdtJobId))
				isStdJobId = false;
			else
				isStdJobId = true;
			// A standard job with dependents is left untouched. A non-standard job with dependents
			// gets a Yes/No dialog with the sign and unsign listeners.
			if(isStdJobId && hasJobDependents(wo_no, pdaJobRef, jobId));				
            else if(hasJobDependents(wo_no, pdaJobRef, jobId)){
            	DialogHelper.showConfirmationDialog("", this.getResources().getString(R.string.DeleteStandardJobItems), this.getResources().getString(R.string.Yes), jobSignListener,
    			this.getResources().getString(R.string.No), jobUnsignListener, this);}
            
            else {
            	
			// A job without dependents is deleted at once with the flag false. reQuery then
			// refreshes the list so the row disappears.
			MaintStandardJobHelper.deleteWorkOrderJob(this, wo_no, pdaJobRef, jobId, false);
			
		    getListAdapter().reQuery();
            }
			break;	
		

		default: 
			super.onContextItemSelected(item); 

			break;

		}

		// Returns true in every case, including after the superclass handles other items.
		return true; 

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_jobs_list);
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		newJobButton = (Button) findViewById(R.id.jobs_new);
		nextButton = (Button) findViewById(R.id.next);
		setListAdapter(new JobsListAdapter(this, this));
		WorkOrderType workOrderType;
		String woNo = ValueLookup.getValue("work_order", "wo_no");
		workOrderType = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
        Hashtable<String, String> wo;
        // Only the separate query fetches on_hold. For route orders onHold is null, so the on-hold
        // test never blocks the button.
        if (workOrderType == WorkOrderType.Separate) {
	wo = DatabaseAccess.queryHashtable("mobile_separate_work_order", new String[] { "pda_wo_no",
		"contract", "objstate", "on_hold",
		"plan_s_date", "plan_f_date" },
		"wo_no =" + sqlLiteral(woNo));
        } else if (workOrderType == WorkOrderType.Route) {
	wo = DatabaseAccess.queryHashtable("mobile_route_work_order", new String[] { "contract",
		"objstate", "plan_s_date",
		"plan_f_date" }, "wo_no =" + sqlLiteral(woNo));
        } else
	wo = null;
		
		
        if (wo != null) {
	objState = (String) wo.get("objstate");
	String onHold = (String) wo.get("on_hold");
	boolean canAddJob = MobileSecurityCache.getInstance().isActivityGranted("ManageAddNewStandardJob");
	
	// Example: with the permission granted, objstate started and on_hold not set, the button is
	// blue and enabled. If the order is on hold, the fallback below decides instead.
	if (canAddJob &&
		!WorkFlowStates.assigned.equals(objState) && !WorkFlowStates.workDone.equals(objState) &&
		!BoolStrings.flagOn.equals(onHold)) {
	    setButtonDrawable(newJobButton, R.drawable.new_planned_part_blue);
	    newJobButton.setEnabled(true);
	} else {
	    
	    boolean isWorkExec = false;
	    // Fallback, reached only with the permission. A non-route order whose identity is
	    // non-empty and differs from the current person id still gets an enabled button. Without
	    // the permission the button is always grey.
	    if (canAddJob) {
	    WorkOrderType workOrder = (WorkOrderType) AppState.SettingsValues.getValue("work_order_type");
	    if (workOrder != WorkOrderType.Route) {
		String identity = DatabaseAccess.queryValue("mobile_separate_work_order", "identity",
			"wo_no=" + sqlLiteral(ValueLookup.getValue("work_order", "wo_no")));
		
		if (!StringUtils.isNullOrEmpty(identity) &&
			!identity.equalsIgnoreCase(WorkOrderUtils.getPersonId()))
		    isWorkExec = true;
	    }
	    }
	if (isWorkExec) {
	    setButtonDrawable(newJobButton, R.drawable.new_planned_part_blue);
	    newJobButton.setEnabled(true);
	} else {
	    setButtonDrawable(newJobButton, R.drawable.new_planned_part_grey);
	    newJobButton.setEnabled(false);
	}
	}
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Group 0, id 1, order 0. The id must stay 1 to match the case in onContextItemSelected.
		menu.add(0, 1, 0, R.string.Delete);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row's pda_job_id, together with the work order number, opens WorkOrderJobs in SELECT
		// mode for that job.
		Cursor selectedCursor = getListAdapter().getItem(position);
		String pdaJobId = selectedCursor.getString(selectedCursor
				.getColumnIndex("mobile_work_order_job__pda_job_id"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("wo_no", ValueLookup.getValue("work_order", "wo_no"));
		params.put("pda_job_id", pdaJobId);
		startActivity(ActivityNavigator.createActivityIntent(this, WorkOrderJobs.class, OperationType.SELECT, params));
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the screen, so the work order check, button setup and
		// adapter start repeat each time.
		finishIfWorkOrderNotExist();
		setupActionBar();
		setupCommandButtons(CustomizableActivity.BUTTON_STYLE_NEXT);
		helpText = getResources().getString(R.string.ScreenDescriptionWOJobList);
		getListAdapter().start();
	}

	@Override
	protected void setListeners() {
		
		newJobButton.setOnClickListener(this);
		
		getListView().setOnItemClickListener(this);
		nextButton.setOnClickListener(this);
		// A long press goes to JobItemLongClickListener, and the list is also registered for the
		// context menu that offers Delete.
		getListView().setOnItemLongClickListener(new JobItemLongClickListener(this));
		registerForContextMenu(getListView());
	}

	
	private void setButtonDrawable(Button button, int resId) {
		button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
	}

	// quoted SQL string literal for use in a where clause
	private static String sqlLiteral(String value) {
		// String.valueOf turns null into the text "null" before escaping. sqlEscapeString wraps
		// the value in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	// true when the job has operations, material lines or tools attached
	private static boolean hasJobDependents(String woNo, String pdaJobref, String jobID){ 
		// Uses job_id when present, otherwise pda_job_ref, always with wo_no.
		String whereClause = "";
		if(!StringUtils.isNullOrEmpty(jobID))
			whereClause = "wo_no = " + sqlLiteral(woNo) + " and job_id = " + sqlLiteral(jobID);
		else
			whereClause = "wo_no = " + sqlLiteral(woNo) + " and pda_job_ref = " + sqlLiteral(pdaJobref); 


		// All three counts are always queried; the result is true if any count is above zero.
		int operation = DatabaseAccess.count("mobile_operation", whereClause);

		int materail = DatabaseAccess.count("mobile_material_requisition_line", whereClause);

		int tools = DatabaseAccess.count("mobile_tool_facility", whereClause);

		
		if(operation > 0 || materail > 0 || tools > 0)
			{
			
		    return true;
			}
			
		else
			return false;
	} 
}

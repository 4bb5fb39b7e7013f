/*
 * Runs the report-in step for a separate work order: it shows the work order's actual start and
 * finish, checks them, saves them and then moves the user on. defineForm ties the layout's views
 * to columns of mobile_separate_work_order, and defaultValues fills them from that table.
 * saveReport checks the two dates against the current time and against the work order's
 * operations, then writes through UpdateManager using mFormDef and mLayout. onClick chains saving
 * to the next screen, which is chosen from signature permissions and feature flags.
 * onActivityResult continues that chain for request codes 1 and 3.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.DateTimeTextWatcher;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.callbacks.TransactionCallback;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.ValueLookup;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for clicks and focus changes on its own buttons and text views, and receives transaction
 * callbacks from the base architecture.
 */
public class SeparateWorkOrderReportIn extends BaseSignatureActivity implements TransactionCallback, View.OnClickListener,
		View.OnFocusChangeListener {
	
	private Button nextButton;
	private Button saveButton;
	
	/**
	 * Both date fields get a DateTimeTextWatcher in setListeners; saveReport reads
	 * actualFinishField again when start and finish match.
	 */
	private EditText actualStartField;
	private EditText actualFinishField; 
	
	private TextView workDoneView;
	
	private TextView workDetailsView;
	private TextView causeDetailsView;

	/**
	 * Returns true when the record was saved, or when the save failed but UpdateManager reports no
	 * unsaved changes, so the caller can still move on. Returns false after any date check fails,
	 * and in that case a toast explains why.
	 */
	private boolean saveReport() {
		boolean actionSuccessful = false;
		
		boolean validFinishDate = true;
		// Both dates are read as text from the layout through ViewBinder and parsed with
		// Preferences, so an empty field gives whatever parseDate returns for it.
		Date actualStart = Preferences.parseDate(ViewBinder.getValue(R.id.separate_report_in__actual_start, mLayout));
		Date actualFinish = Preferences.parseDate(ViewBinder.getValue(R.id.separate_report_in__actual_finish, mLayout));
		
		String currentWorkOrderNo = ValueLookup.getKeyValue("work_order", "wo_no");
		
		// With ascending order the query gives the earliest operation start for this work order,
		// which is the bound the report's start must not pass.
		String actualStartDate = DatabaseAccess.queryValueWithArgs("mobile_operation", 
				"actual_start_date", "wo_no = "
				+ DatabaseUtils.sqlEscapeString(currentWorkOrderNo), "actual_start_date ASC");
		
		Date operationActualStartDate =
			StringUtils.isNullOrEmpty(actualStartDate)
			? null
			: Preferences.parseDate(Preferences.formatValue(actualStartDate, NumberFormat.getCurrencyInstance()));

		// Descending order gives the latest operation finish, which the report's finish must not
		// come before.
		String actualFinishDate = DatabaseAccess.queryValueWithArgs("mobile_operation",
				"actual_finish_date", "wo_no = "
				+ DatabaseUtils.sqlEscapeString(currentWorkOrderNo), "actual_finish_date DESC");
		
		Date operationActualFinishDate =
			StringUtils.isNullOrEmpty(actualFinishDate)
			? null
			: Preferences.parseDate(Preferences.formatValue(actualFinishDate, NumberFormat.getCurrencyInstance()));
		
		if (actualStart != null && actualFinish != null) {
			// when start and finish are equal, take the finish time from the field plus one second
			if (actualStart.equals(actualFinish)) {
				// A finish equal to the start would fail the strict start-before-finish check
				// below. For example, start 10:00:00 and finish field 10:00:00 becomes a finish of
				// 10:00:01, which then passes.
				Calendar actualFinishTime = ViewHelper.parseCalendar(actualFinishField);
				if (actualFinishTime != null) {
					actualFinishTime.add(Calendar.SECOND, 1);
					actualFinish = actualFinishTime.getTime();
				} else {
					// If the finish field cannot be parsed as a calendar, the finish is cleared
					// instead of adjusted.
					actualFinish = null;
				}
			}
			
			// Requires start to be strictly earlier than finish; otherwise the else branch shows
			// the start-higher message.
			if (!actualStart.equals(actualFinish) && !actualStart.after(actualFinish)) {
				// Check that finish date isn't in the future
				Date nowDate = Preferences.parseDate(Preferences.getCurrentDateTime("date_time_format"));
				if (actualFinish.after(nowDate) && actualFinish.equals(nowDate) == false) {
					Toast.makeText(this, R.string.ReportInFinishDateError, Toast.LENGTH_LONG).show();
					validFinishDate = false;
				} else if (operationActualStartDate != null && !isOpsFollowingWoStatus(currentWorkOrderNo) && actualStart.after(operationActualStartDate)) {
					Toast.makeText(this, R.string.ActualStartMustBeBeforeOperationStartDate, Toast.LENGTH_LONG).show();
					validFinishDate = false;
				} else if (operationActualFinishDate != null && !isOpsFollowingWoStatus(currentWorkOrderNo) && actualFinish.before(operationActualFinishDate)) {
					Toast.makeText(this, R.string.ActualFinishMustBeAfterOperationFinishDate, Toast.LENGTH_LONG).show();
					validFinishDate = false;
				}
			} else {
				// start must be before finish
				Toast.makeText(this, R.string.ReportInStartDateHigher, Toast.LENGTH_LONG).show();
				validFinishDate = false;
			}
		} else if (MobileFeatures.isPostponeSeparateActualFinishEnabled() == false) {
			Toast.makeText(this, R.string.ReportInNoDateValues, Toast.LENGTH_LONG).show();
			validFinishDate = false;
		}
		
		if (validFinishDate) {
			// Saves every column defined in defineForm under the work order's sync key, labelled
			// "Mobile Separate Work Order".
			SyncKey transaction = getWoTransaction();
			ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, transaction, false, null, false, "Mobile Separate Work Order");
			
			if (result == ResultStatus.SUCCESSFUL) {
				// With automatic operation time enabled, the time report is updated only when the
				// work order has no operations. Otherwise it is always updated after a successful
				// save.
				if (MobileFeatures.isMobileOperationAutoTimeEnabled()) {
					
					String currentWOit = ValueLookup.getKeyValue("work_order", "wo_no");
					String currentPdaWoNo = WorkOrderUtils.getPdaWoNo(currentWOit);
					int operationTotalCount = 0;
					StringBuilder sb = new StringBuilder();
					sb.append("select count(*) as count from ");
					sb.append("mobile_operation opr left outer join maintenance_organization mo on case when opr.org_code is not null then opr.contract=mo.contract and opr.org_code=mo.org_code end");
					// A number starting with "N" that has a PDA work order number is matched on
					// pda_wo_no; every other number is matched on wo_no.
					if(currentWOit.startsWith("N") && !StringUtils.isNullOrEmpty(currentPdaWoNo)){
						sb.append(" where opr.pda_wo_no = " + DatabaseUtils.sqlEscapeString(currentPdaWoNo));
					}else{
						sb.append(" where opr.wo_no = " + DatabaseUtils.sqlEscapeString(currentWOit));
					}
					
					String operationCount = StringUtils.getFirstValue(DatabaseAccess.queryRows(sb.toString().toString()), "count");
					// A missing or empty count leaves the total at 0, so the time report is still
					// updated.
					if(!StringUtils.isNullOrEmpty(operationCount)) operationTotalCount = Integer.parseInt(operationCount);
					if(operationTotalCount <= 0){
						MobileTimeReportUpdater.updateTimeReport(this);
					}					
					
				} else {
					MobileTimeReportUpdater.updateTimeReport(this);
				}
				
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				actionSuccessful = true;
			} else if (!UpdateManager.hasChanges(this, mLayout, mFormDef)) {
				actionSuccessful = true;
			}
		}
		
		return actionSuccessful;
	}
	
	/**
	 * Defaults to true when the mobile_separate_work_order row or its ops_follow_wo_status value
	 * is missing or empty. Only the exact text "FALSE" gives false, so "false" in lower case still
	 * gives true.
	 */
	private static boolean isOpsFollowingWoStatus(String woNo){
		boolean opFollowWoStatus = true;
		String fromWhere = "wo_no = " + DatabaseUtils.sqlEscapeString(woNo);
		String opsFollowWOStatusStr = DatabaseAccess.queryValue("mobile_separate_work_order", "ops_follow_wo_status", fromWhere);
		if (opsFollowWOStatusStr != null && opsFollowWOStatusStr.length() > 0) {
			opFollowWoStatus = !opsFollowWOStatusStr.equals("FALSE");
		}	
		return opFollowWoStatus;
	}

	@Override
	protected void defaultValues() {
		try {
			actualFinishField = (EditText) findViewById(R.id.separate_report_in__actual_finish);
			ViewBinder.setValue(R.id.separate_report_in__wo_no, mLayout,
					ValueLookup.getKeyValue("work_order",
							"wo_no"));	
		    String currentWorkOrderNo = ValueLookup.getKeyValue("work_order", "wo_no");
			
			String actualStart = DatabaseAccess.queryValue("mobile_separate_work_order", "act_start",
	                "wo_no = " + DatabaseUtils.sqlEscapeString(currentWorkOrderNo));
	
		    actualStart = Preferences.formatValue(actualStart, NumberFormat.getCurrencyInstance());
		    
			String actualFinish = DatabaseAccess.queryValue("mobile_separate_work_order", "act_done",
	                "wo_no = " + DatabaseUtils.sqlEscapeString(currentWorkOrderNo));
	    
		    actualFinish = Preferences.formatValue(actualFinish, NumberFormat.getCurrencyInstance());
			ViewBinder.setValue(R.id.separate_report_in__actual_start, mLayout,
					actualStart);
			// With no stored finish, the field shows the current time, unless postponing the
			// actual finish is enabled, in which case it stays empty.
			if( StringUtils.isNullOrEmpty(actualFinish) ){
				if( MobileFeatures.isPostponeSeparateActualFinishEnabled() == false){
					ViewBinder.setValue(R.id.separate_report_in__actual_finish, mLayout,
							Preferences.getCurrentDateTime("date_time_format"));
				}
			}
			else{
				ViewBinder.setValue(R.id.separate_report_in__actual_finish, mLayout,
						actualFinish);
			}
		    
		} catch (Exception ex) {
			traceError(ex);
		}
	}

	@Override
	protected void defineForm() {
		// Builds one UPDATE transaction on mobile_separate_work_order. Each ColumnInfo ties a view
		// id in the layout to a column and a display label.
		ArrayList<TableTransaction> transactions = new ArrayList<TableTransaction>();
		TableTransaction woUpdateTransaction = new TableTransaction(
				"mobile_separate_work_order", OperationType.UPDATE);
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__metrix_row_id, "metrix_row_id", false, String.class, "Metrix Row ID"));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__obj_id, "obj_id", false, String.class, this.getDisplayText(R.string.ObjId)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__obj_version, "obj_version", false, String.class, this.getDisplayText(R.string.ObjVersion)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__wo_no, "wo_no", true, String.class, true, this.getDisplayText(R.string.WoNo)));
		// Class, type, cause and action use the longer ColumnInfo form. It also names a table and
		// two of its columns, plus the same two literal strings for all four.
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__class, "classc", false, 
						String.class, 
						"work_order_class_code",
						"err_class",
						"description",
						'\'' + "1" + '\'',
						"1' order by Description, '",
						this.getDisplayText(R.string.Class)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__type, "typec", false, 
						String.class, 
						"work_order_type_code",
						"err_type",
						"description",
						'\'' + "1" + '\'',
						"1' order by Description, '",
						this.getDisplayText(R.string.Type)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__cause, "causec", false, 
						String.class,
						"maintenance_cause_code",
						"err_cause",
						"description",
						'\'' + "1" + '\'',
						"1' order by Description, '",
						this.getDisplayText(R.string.Cause)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__action, "perfactc", false, String.class, 
						"maintenance_perf_action",
						"performed_action_id",
						"description",
						'\'' + "1" + '\'',
						"1' order by Description, '",
						this.getDisplayText(R.string.Action)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__work_done, "work_done", false, String.class, this.getDisplayText(R.string.WorkDone)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__work_details, "performed_action_lo", false, String.class, this.getDisplayText(R.string.WorkDetails)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__cause_details, "err_cause_lo", false, String.class, this.getDisplayText(R.string.CauseDetails)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__actual_start, "act_start", true,
						Date.class, this.getDisplayText(R.string.ActualStart)));
		woUpdateTransaction.items.add(
				new ColumnInfo(R.id.separate_report_in__actual_finish, "act_done", false,
						Date.class, this.getDisplayText(R.string.ActualFinish)));
		// The filter limits the update to the work order number read when the form is defined.
		woUpdateTransaction.filters.add(
					new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getKeyValue("work_order", "wo_no"), String.class));
		transactions.add(woUpdateTransaction);
		// saveReport passes mFormDef to UpdateManager.save and hasChanges, so it must be set
		// before saving.
		mFormDef = new TransactionGroup(transactions);
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1) { 
			if (resultCode == 2) {
				setResult(2);
				finish();
			}
		}else if(requestCode == 3){
			if(resultCode == RESULT_OK){
				nextActivity = SeparateWorkOrderSummary.class;
				startNewActivityForResult(nextActivity, 1);		
			}
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.next:
	        	// Ensure Finish date is set
	        	try {				
	        		String actualFinish = DatabaseAccess.queryValue("mobile_separate_work_order", "act_done",
			                "wo_no = " + DatabaseUtils.sqlEscapeString(ValueLookup.getKeyValue("work_order", "wo_no")));
			    
					actualFinish = Preferences.formatValue(actualFinish, NumberFormat.getCurrencyInstance());					
					if( StringUtils.isNullOrEmpty(actualFinish) ){
						ViewBinder.setValue(R.id.separate_report_in__actual_finish, mLayout,
								Preferences.getCurrentDateTime("date_time_format"));
					}
					else{
						ViewBinder.setValue(R.id.separate_report_in__actual_finish, mLayout,
								actualFinish);
					}
				} catch (Exception ex) {
					traceError(ex);
				}
	        	// Next moves on only after a successful saveReport. Customer signature permission
	        	// is checked first, then engineer signature permission, and completion is the last
	        	// resort.
	        	if (this.saveReport()) { 	            
	        		if(this.isSeurityGrantedForSeparateCustomerSignature()){
	        			// The HTML report opens before the customer signature only when both
	        			// report flags are on. Its "next_btn_show" extra is set to "next".
	        			if(MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isManageWoReportBeforeCustomerSignEnabled()){
		        			Intent intent = ActivityNavigator.createIntent(this, WorkOrderHtmlReport.class);
		        			intent.putExtra("next_btn_show", "next");
		        			startActivityForResult(intent, 1);
	        			}else{
	        				nextActivity = SeparateWorkOrderSignature.class;
	        				startNewActivityForResult(nextActivity, 1);		
	        			}
	        		}else if(this.isSeurityGrantedForSeparateEngineerSignature()){
	        			Intent intent = SurveyRunner.createIntent(this, ValueLookup.getKeyValue("work_order", "wo_no"), 
        						SurveyMobileWorkFlowEnumeration.completedAfterWizard);
	        			// The completion survey runs only when SurveyRunner builds an intent and
	        			// the separate work order is in the started state. Otherwise the summary
	        			// opens directly.
	        			if(intent != null && WorkFlowStates.started.equals(WorkOrderUtils.getObjState(WorkOrderType.Separate))){
	        				startActivityForResult(intent, 3);		
	        			}else{
	        				nextActivity = SeparateWorkOrderSummary.class;
	        				startNewActivityForResult(nextActivity, 1);		
	        			}
	        		}else{
	        			// With neither signature permission, the work order is completed here;
	        			// updateLayoutState labels the Next button "Complete" for this case.
	        			completeWorkOrder(ValueLookup.getKeyValue("work_order", "wo_no"));	
	        		} 
	        	}
        		break;
	        // Save stores the report but keeps the user on this screen.
	        case R.id.save:
	        	this.saveReport();
	        	break; 
        	// Clicks on the work done, work details and cause details views, which are also
        	// registered here, go to the base class.
        	default:
        		super.onClick(v);
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		 switch (item.getItemId()) {
		  	 case Menu.FIRST:
		  		Intent intent = ActivityNavigator.createIntent(this, WorkOrderTimeReportList.class);
		  	    startActivity(intent);
		  	  handled  = true;
			  break;
	  	 } 
		 
		 if(!handled){
			 handled = super.onContextItemSelected(item);
		 }
		 return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.separate_work_order_report_in);
        
        nextButton = (Button) this.findViewById(R.id.next);
        saveButton = (Button) this.findViewById(R.id.save);
        actualStartField = (EditText) findViewById(R.id.separate_report_in__actual_start);
        actualFinishField = (EditText) findViewById(R.id.separate_report_in__actual_finish);
                
        workDoneView = (TextView) this.findViewById(R.id.separate_report_in__work_done);
        workDetailsView = (TextView) this.findViewById(R.id.separate_report_in__work_details);
        causeDetailsView = (TextView) this.findViewById(R.id.separate_report_in__cause_details);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The time report menu entry is offered only when synchronization is enabled.
		if(MobileFeatures.isSynchronizationEnabled()){
			menu.setHeaderTitle(R.string.Actions);
			menu.add(0, Menu.FIRST, 1, 
	                  R.string.msg_default_time);
	         // Group 0, ID FIRST, Order 1, 
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		
		this.finishIfWorkOrderNotExist();
		this.setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        nextActivity = WorkOrderOverview.class;
        this.helpText = this.getResources().getString(R.string.ScreenDescriptionSeparateWorkOrderReportIn);
	}

	@Override
	protected void setListeners() {
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		workDoneView.setOnFocusChangeListener(this);
		workDoneView.setOnClickListener(this);
		
		workDetailsView.setOnFocusChangeListener(this);
		workDetailsView.setOnClickListener(this);
		
		causeDetailsView.setOnFocusChangeListener(this);
		causeDetailsView.setOnClickListener(this);
		
		actualStartField.addTextChangedListener(new DateTimeTextWatcher(actualStartField));
		actualFinishField.addTextChangedListener(new DateTimeTextWatcher(actualFinishField));
	}
	
	@Override
	protected void updateLayoutState() {
		super.updateLayoutState();
		if( !this.isSeurityGrantedForSeparateCustomerSignature() && !this.isSeurityGrantedForSeparateEngineerSignature() ){
			nextButton.setText(this.getResources().getString(R.string.Complete));	
		}
	}
}

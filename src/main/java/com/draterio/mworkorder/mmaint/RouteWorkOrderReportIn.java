/*
 * Lets the user enter the actual start and finish times of a route work order and saves them to
 * mobile_route_work_order. Save only validates and stores the times, while Next also moves on,
 * once saving has worked or there was nothing to save. Where Next leads depends on the signature
 * rights and feature switches: a report or customer signature, a survey or the summary, or
 * completing the order at once. Child screens report back through onActivityResult: result code 2
 * from request 1 closes this screen too, and an OK survey result from request 3 opens the summary.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.services.ServiceHelper;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouteWorkOrderReportIn extends BaseSignatureActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private Button nextButton;
	private Button saveButton;
	private EditText finishEdit;
	private EditText startEdit;

	/**
	 * Returns true only when the times are valid and the save worked, or when the form has no
	 * changes; a validation message or a failed save with changes keeps the user here.
	 */
	private boolean validateAndSave() {
		boolean moveToNext = false;
		boolean status = true;
		Date actStart = Preferences.parseDateTime(ViewBinder.getValue(R.id.route_report_in__actual_start, mLayout));
		Date actualfinish = Preferences.parseDateTime(ViewBinder.getValue(R.id.route_report_in__actual_finish, mLayout));

		if (actStart == null || actualfinish == null) {
			status = false;
			Toast.makeText(RouteWorkOrderReportIn.this, R.string.ReportInNoDateValues, Toast.LENGTH_LONG).show();
		}
		else {
			// Equal times are treated as a one-second job: the finish is reparsed from its field
			// and moved on one second. For example, start 10:00:00 and finish 10:00:00 become
			// 10:00:00 to 10:00:01 and pass the check below.
			if (actStart.equals(actualfinish)) {
				Calendar calendar = ViewHelper.parseCalendar(finishEdit);
				if (calendar != null) {
					calendar.add(Calendar.SECOND, 1);
					actualfinish = calendar.getTime();
				}
				else {
					actualfinish = null;
				}

			}

			// Rejects a start that equals or comes after the finish.
			if (actStart.equals(actualfinish) || actStart.after(actualfinish)) {
				status = false;
				Toast.makeText(RouteWorkOrderReportIn.this, R.string.ReportInStartDateHigher, Toast.LENGTH_LONG).show();
			}
			else {
				// The current time goes through format and parse so it has the same precision as
				// the entered values; a finish later than this is refused.
				final Date currentTime = Preferences.parseDateTime(Preferences.formatCurrentDateTime("date_time_format"));

				if (actualfinish.after(currentTime) && !actualfinish.equals(currentTime)) {
					status = false;
					Toast.makeText(RouteWorkOrderReportIn.this, R.string.ReportInFinishDateError, Toast.LENGTH_LONG).show();
				}
			}
		}

		if (status) {
			SyncKey syncKey = getWoTransaction();
			// The sync key from getWoTransaction ties this update to the work order's transaction.
			ResultStatus result = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, false, "Mobile Route Work Order");

			if (result == ResultStatus.SUCCESSFUL) {
				ServiceHelper.start(this);
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
				moveToNext = true;
			}
			else if(!UpdateManager.hasChanges(this, mLayout, mFormDef)) {
				moveToNext = true;
			}
		}

		return moveToNext;
	}

	@Override
	protected void defaultValues() {
		try {
			ViewBinder.setValue(R.id.route_report_in__wo_no, mLayout, ValueLookup.getValue("work_order", "wo_no"));
			// default values...
			String wono = ValueLookup.getValue("work_order", "wo_no");
			// Both stored times are read from the route work order row and formatted for display;
			// the work order number is escaped before it goes into the WHERE clause.
			String actstart = Preferences.formatDbDateTime(DatabaseAccess.queryValue("mobile_route_work_order", "act_start", "wo_no = " + DatabaseUtils.sqlEscapeString(wono)), NumberFormat.getCurrencyInstance());
			String actfinish = Preferences.formatDbDateTime(DatabaseAccess.queryValue("mobile_route_work_order", "act_done", "wo_no = " + DatabaseUtils.sqlEscapeString(wono)), NumberFormat.getCurrencyInstance());

			ViewBinder.setValue(R.id.route_report_in__actual_start, mLayout, actstart);
			// An empty stored finish time defaults to the current time, so a fresh report only
			// needs the start to be checked.
			if (StringUtils.isNullOrEmpty(actfinish)) {
				ViewBinder.setValue(R.id.route_report_in__actual_finish, mLayout, Preferences.formatCurrentDateTime("date_time_format"));
			}
			else {
				ViewBinder.setValue(R.id.route_report_in__actual_finish, mLayout, actfinish);
			}
		}
		catch (Exception e) {
			traceError(e);
		}
	}

	@Override
	protected void defineForm() {
		List<TableTransaction> transList = new ArrayList<TableTransaction>();
		TableTransaction transaction = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);
		transaction.items.add(new ColumnInfo(R.id.route_report_in__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
		transaction.items.add(new ColumnInfo(R.id.route_report_in__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
		transaction.items.add(new ColumnInfo(R.id.route_report_in__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
		transaction.items.add(new ColumnInfo(R.id.route_report_in__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
		transaction.items.add(new ColumnInfo(R.id.route_report_in__actual_start, "act_start", true, Date.class, getDisplayText(R.string.ActualStart)));
		// Both time columns are Date typed and required, and the update is limited to the current
		// work order by the wo_no filter.
		transaction.items.add(new ColumnInfo(R.id.route_report_in__actual_finish, "act_done", true, Date.class, getDisplayText(R.string.ActualFinish)));
		transaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue("work_order", "wo_no"), String.class));
		transList.add(transaction);
		mFormDef = new TransactionGroup(transList);
	}

	@Override
	protected String getIfsAppName() {
		return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 2 from a screen started with request code 1 is passed on to this screen's
		// caller, so the whole chain closes together.
		if (requestCode == 1 && resultCode == 2) {
			setResult(2);
			finish();
		}
		else if (requestCode == 3 && resultCode == RESULT_OK) {
			// An OK from the completion survey (request code 3) leads to the summary, the same
			// place the Next button goes when no survey runs.
			nextActivity = RouteWorkOrderSummary.class;
			startNewActivityForResult(nextActivity, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				validateAndSave();
				break;

			case R.id.next:
				if (validateAndSave()) {
					// Customer signature rights come first; the HTML report is shown before
					// signing only when both report features are on, otherwise the signature
					// screen opens.
					if (isSeurityGrantedForRouteCustomerSignature()) {
						if (MobileFeatures.isManageWoReportEnabled() && MobileFeatures.isManageWoReportBeforeCustomerSignEnabled()) {
							Intent intent = ActivityNavigator.createIntent(this, WorkOrderHtmlReport.class);
							intent.putExtra("next_btn_show", "next");
							startActivityForResult(intent, 1);
						}
						else {
							nextActivity = RouteWorkOrderSignature.class;
							startNewActivityForResult(nextActivity, 1);
						}
					}
					else if (isSeurityGrantedForRouteEngineerSignature()) {
						Intent intent = SurveyRunner.createIntent(RouteWorkOrderReportIn.this, ValueLookup.getValue("work_order", "wo_no"), SurveyMobileWorkFlowEnumeration.completedAfterWizard);
						// The survey runs only when one exists for this order and the route order
						// is in the started state; otherwise the summary opens directly.
						if (intent != null && WorkFlowStates.started.equals(WorkOrderUtils.getObjState(WorkOrderType.Route))) {
							startActivityForResult(intent, 3);
						}
						else {
							nextActivity = RouteWorkOrderSummary.class;
							startNewActivityForResult(nextActivity, 1);
						}
					}
					else {
						// With neither signature right, Next completes the work order here, which
						// is why updateLayoutState labels the button Complete.
						completeWorkOrder(ValueLookup.getValue("work_order", "wo_no"));
					}
				}
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Item 1 is the default time entry added in onCreateContextMenu, which exists only
			// when synchronization is enabled.
			case 1:
				startActivity(ActivityNavigator.createIntent(this, WorkOrderTimeReportList.class));
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.route_work_order_report_in);

		nextButton = (Button) findViewById(R.id.next);
		saveButton = (Button) findViewById(R.id.save);
		startEdit = (EditText) findViewById(R.id.route_report_in__actual_start);
		finishEdit = (EditText) findViewById(R.id.route_report_in__actual_finish);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(MobileFeatures.isSynchronizationEnabled()){
			menu.setHeaderTitle(R.string.Actions);
			menu.add(0, 1, 1, R.string.msg_default_time);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		finishIfWorkOrderNotExist();
		this.setupCommandButtons(BUTTON_STYLE_SAVE_NEXT);
		// The layout root is set on every start, before the help text and next screen are set.
		mLayout = (ViewGroup) findViewById(R.id.table_layout);
		this.nextActivity = WorkOrderOverview.class;
		this.helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderReportIn);
	}

	@Override
	protected void setListeners() {
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Each time field gets its own watcher, tied to that field.
		startEdit.addTextChangedListener(new DateTimeTextWatcher(startEdit));
		finishEdit.addTextChangedListener(new DateTimeTextWatcher(finishEdit));
	}

	@Override
	protected void updateLayoutState() {
		super.updateLayoutState();
		// The Complete label matches the onClick branch that completes the order when neither
		// signature right is granted.
		if (!isSeurityGrantedForRouteCustomerSignature() && !isSeurityGrantedForRouteEngineerSignature())
			nextButton.setText(getResources().getString(R.string.Complete));

	}

}

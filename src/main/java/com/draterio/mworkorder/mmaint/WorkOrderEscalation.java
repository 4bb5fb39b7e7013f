/*
 * Records a revisit escalation for the current work order by updating that work order's row with a
 * reason code, an optional note and a revisit flag of TRUE. defineForm builds one update
 * transaction, filtered by the work order number read in onCreate, whose reason spinner is filled
 * from revisit reason codes. Pressing save requires a reason. It then either runs a revisit survey
 * and saves only when the survey returns OK, or saves at once when no survey applies. A successful
 * save closes the screen.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.TableConstants;
import com.dorravo.architecture.utilities.SpinnerItem;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class WorkOrderEscalation extends CustomizableActivity implements View.OnClickListener {

	private Button saveButton;

	private String workOrderNo;

	/**
	 * Route maps to mobile_route_work_order. Any other setting value, including a missing one
	 * (null), maps to mobile_separate_work_order.
	 */
	private static String getWorkOrderTable() {
		WorkOrderType workOrderType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
		return workOrderType == WorkOrderType.Route ? "mobile_route_work_order" : "mobile_separate_work_order";
	}

	@Override
	protected void defaultValues() {
		try {
			// The note starts empty. A failure here is traced rather than thrown, so the form
			// still opens.
			ViewBinder.setValue(R.id.work_order_escalation__note, mLayout, null);
		} catch (Exception exception) {
			traceError(exception);
		}
	}

	@Override
	protected void defineForm() {

		ArrayList<SpinnerItem> codeValues = new ArrayList<SpinnerItem>();
		// Only reason codes flagged revisit = 'TRUE' are offered, sorted by description. If the
		// query returns null, the spinner list stays empty.
		List<Hashtable<String, Object>> wipResult = DatabaseAccess.queryList("mobile_reason_code", new String[] { "reason_code", "description" },
				"revisit = 'TRUE'", "description ASC", null);

		// A blank entry is offered first when there is more than one reason to choose from
		if (wipResult != null) {
			// For example, three matching reasons give four items (blank plus three), while a
			// single reason gives just that one item.
			if (wipResult.size() > 1) {
				codeValues.add(new SpinnerItem("", ""));
			}
			for (Hashtable<String, Object> reasonCode : wipResult) {
				codeValues.add(new SpinnerItem((String) reasonCode.get("description"), (String) reasonCode.get("reason_code")));
			}

		}

		// The update is filtered by wo_no equal to workOrderNo, so saving touches only rows of the
		// current work order.
		TableTransaction woEscalation = new TableTransaction(getWorkOrderTable(), OperationType.UPDATE);
		woEscalation.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, workOrderNo, String.class));

		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__metrix_row_id, TableConstants.rowIdColumn, false, double.class, "Metrix Row ID"));
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__obj_id, "obj_id", false, String.class, false, "obj id"));
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__obj_version, "obj_version", false, String.class, false, "obj id"));
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__wo_no, "wo_no", true, String.class, true, "Work Order Number"));
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__reason, "reason_code", true, String.class, codeValues, "Reason Code"));
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__note, "reason_note", false, String.class, false, "Reason Note"));

		// The user does not fill revisit. saveEscalation writes TRUE into this view just before
		// saving.
		woEscalation.items.add(new ColumnInfo(R.id.work_order_escalation__revisit, "revisit", false, String.class, false, "Revisit"));

		List<TableTransaction> tables = new ArrayList<TableTransaction>();
		tables.add(woEscalation);

		mFormDef = new TransactionGroup(tables);
	}

	@Override
	protected boolean isDataEditable() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 3 is the survey started from onClick
		if (requestCode == 3) {
			// Saving runs only after the survey returns RESULT_OK. A cancelled survey, or a failed
			// save, leaves the screen open with the entered values.
			if (resultCode == RESULT_OK && saveEscalation()) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		boolean proceed;

		switch (v.getId()) {
		case R.id.save:
			proceed = true;
			// The reason is checked before any survey is started, so a survey is never run for an
			// escalation that would fail this check.
			if (StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.work_order_escalation__reason, mLayout))) {
				Toast.makeText(this, getResources().getString(R.string.ReasonRequired), Toast.LENGTH_LONG).show();
				proceed = false;
			}

			if (proceed) {
				// A null intent means no revisit survey applies, so the escalation is saved
				// straight away.
				Intent surveyIntent = SurveyRunner.createIntent(this, workOrderNo, SurveyMobileWorkFlowEnumeration.reVisit);
				if (surveyIntent != null) {
					startActivityForResult(surveyIntent, 3);
				} else if (saveEscalation()) {
					finish();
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

		// The work order number is read once here and later drives both the update filter and the
		// survey intent.
		workOrderNo = ValueLookup.get("work_order", "wo_no");

		setContentView(R.layout.work_order_escalation);
		saveButton = (Button) findViewById(R.id.save);
	}

	@Override
	public void onStart() {
		super.onStart();
		finishIfWorkOrderNotExist();
		setupCommandButtons(BUTTON_STYLE_SAVE);
		helpText = getResources().getString(R.string.ScreenDescriptionWORevisitRequired);
	}

	private boolean saveEscalation() {
		boolean result = false;

		try {
			clearPreviousLayoutValue(getWorkOrderTable(), "revisit");
			clearPreviousLayoutValue(getWorkOrderTable(), "reason_code");
			// Setting the flag in the layout lets UpdateManager write revisit together with the
			// chosen reason and note.
			ViewBinder.setValue(R.id.work_order_escalation__revisit, mLayout, "TRUE");

			SyncKey transactionKey = getWoTransaction();
			// Only ResultStatus.SUCCESSFUL counts as saved. Any other status returns false without
			// a message, and an exception shows the error toast and also returns false.
			ResultStatus status = UpdateManager.save(this, mLayout, mFormDef, transactionKey, false, null, false, "Mobile Escalation");
			
			if (status == ResultStatus.SUCCESSFUL) {
				Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
			}
			
			result = status == ResultStatus.SUCCESSFUL;
		} catch (Exception exception) {
			Toast.makeText(this, getResources().getString(R.string.EscalationSaveError), Toast.LENGTH_LONG).show();
			traceError(exception);
		}

		return result;
	}

	@Override
	protected void setListeners() {
		saveButton.setOnClickListener(this);
	}

}

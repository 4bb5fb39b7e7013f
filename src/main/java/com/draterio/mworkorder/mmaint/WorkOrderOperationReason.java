/*
 * Lets the user put one work order operation on hold or cancel it by choosing a reason code and
 * adding an optional note. The intent extra "ACTION" selects the mode. defineForm builds one
 * update transaction on mobile_operation, limited to a single row by the wo_no and pda_row_no
 * activity parameters. Its reason_code lookup depends on the action. onCreate binds the views and
 * help text, onStart empties both reason fields, and updateLayoutState sets the title and
 * description for the action. Saving requires a reason code, passes the values to
 * WorkOrderValidator and closes the screen unless that call throws.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderOperationReason extends CustomizableActivity implements View.OnClickListener {

    private Spinner reasonSpinner;
    private EditText reasonNoteField;

    private Button saveButton;

    private TextView titleView;
    private TextView descriptionView;

    @Override
    protected void defineForm() {
        List<TableTransaction> tableTransactions = new ArrayList<TableTransaction>();

        // The caller must put a WorkOrderOperationAction under "ACTION" in the intent extras. If
        // there are no extras, getExtras() returns null and this line throws. Any action other
        // than OnHold or Cancel leaves reason_code out of the form entirely.
        WorkOrderOperationAction action = (WorkOrderOperationAction) getIntent().getExtras().get("ACTION");

        // Each ColumnInfo ties a view id in the layout to a mobile_operation column. The
        // ViewBinder calls in onClick and onStart read and write these same view ids.
        TableTransaction operation = new TableTransaction("mobile_operation", OperationType.UPDATE);
        operation.items.add(new ColumnInfo(R.id.mobile_operation__metrix_row_id, "metrix_row_id", false, String.class, getDisplayText(R.string.MetrixRowId)));
        operation.items.add(new ColumnInfo(R.id.mobile_operation__obj_id, "obj_id", true, String.class, getDisplayText(R.string.ObjId)));
        operation.items.add(new ColumnInfo(R.id.mobile_operation__obj_version, "obj_version", true, String.class, getDisplayText(R.string.ObjVersion)));
        operation.items.add(new ColumnInfo(R.id.mobile_operation__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
        operation.items.add(new ColumnInfo(R.id.mobile_operation__pda_row_no, "pda_row_no", true, String.class, true, getDisplayText(R.string.PdaRowNo)));
        if (action == WorkOrderOperationAction.OnHold) {
            // OnHold binds reason_code with the on_hold_cause settings and on_hold_cause_desc.
            // Cancel, on the next branch, uses the cancel_task_cause equivalents. This makes the
            // offered reasons differ between the two actions.
            operation.items.add(new ColumnInfo(R.id.mobile_operation__reason_code, "reason_code", true, String.class, "on_hold_cause", "on_hold_cause", "on_hold_cause_desc", null, "TRUE", getDisplayText(R.string.Reason)));
        } else if (action == WorkOrderOperationAction.Cancel) {
            operation.items.add(new ColumnInfo(R.id.mobile_operation__reason_code, "reason_code", true, String.class, "cancel_task_cause", "cancel_task_cause", "cancel_task_cause_desc", null, "TRUE", getDisplayText(R.string.Reason)));
        }
        operation.items.add(new ColumnInfo(R.id.mobile_operation__reason_note, "reason_note", false, String.class, getDisplayText(R.string.ReasonNote)));
        // The "wo_no" parameter must be a non-null String here, because it is cast and startsWith
        // is called on it.
        if (mActivityDef != null && mActivityDef.parameters != null) {
            String woNo = WorkOrderUtils.getPdaWoNo((String) mActivityDef.parameters.get("wo_no"));
            // The pda_wo_no column is used only when wo_no starts with "N" and getPdaWoNo returns
            // a non-empty value. For example, "N12" with a non-empty PDA number filters on
            // pda_wo_no. "1045" filters on wo_no = "1045".
            if ((((String) mActivityDef.parameters.get("wo_no")).startsWith("N")) && !StringUtils.isEmpty(woNo)) {
                operation.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, woNo, String.class));
            } else {
                operation.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, (String) mActivityDef.parameters.get("wo_no"), String.class));
            }
            // String.valueOf turns a missing pda_row_no into the text "null". An Integer 3 becomes
            // "3" and is compared as a double column.
            operation.filters.add(new ColumnFilter("pda_row_no", ComparisonOperator.EQUALS, String.valueOf(mActivityDef.parameters.get("pda_row_no")), double.class));
        }
        tableTransactions.add(operation);
        // mFormDef is the base class form definition, here holding only this one transaction.
        this.mFormDef = new TransactionGroup(tableTransactions);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.save: {

            // This first read only enforces that a reason is chosen. If it is empty, a toast is
            // shown and the screen stays open with nothing saved.
            String reasonCode = ViewBinder.getValue(R.id.mobile_operation__reason_code, mLayout);
            if (StringUtils.isEmpty(reasonCode)) {
                Toast.makeText(this, getResources().getString(R.string.OpReasonRequired), Toast.LENGTH_LONG).show();
            } else {
                boolean success = true;
                String woNo = ViewBinder.getValue(R.id.mobile_operation__wo_no, mLayout);
                String pdaRowNo = ViewBinder.getValue(R.id.mobile_operation__pda_row_no, mLayout);
                reasonCode = ViewBinder.getValue(R.id.mobile_operation__reason_code, mLayout);
                String reasonNote = ViewBinder.getValue(R.id.mobile_operation__reason_note, mLayout);
                WorkOrderOperationAction action = (WorkOrderOperationAction) getIntent().getExtras().get("ACTION");

                try {
                    // OnHold goes through holdOperation. Cancel writes objstate "Cancelled"
                    // together with the reason code and note through saveOperationUpdate.
                    if (action == WorkOrderOperationAction.OnHold) {
                        WorkOrderValidator.holdOperation(this, woNo, pdaRowNo, reasonCode, reasonNote);
                    } else if (action == WorkOrderOperationAction.Cancel) {
                        HashMap<String, String> updateValues = new HashMap<String, String>();
                        updateValues.put("objstate", "Cancelled");
                        updateValues.put("reason_code", reasonCode);
                        updateValues.put("reason_note", reasonNote);
                        WorkOrderValidator.saveOperationUpdate(this, woNo, pdaRowNo, updateValues, WorkOrderOperationAction.Cancel, true);
                    } else {
                        // An unexpected action is thrown into the catch below, which then shows
                        // the InvalidWorkOrderOperationAction message.
                        throw new IllegalArgumentException("Invalid work order Operation action.");
                    }
                    // finish() is reached only if the validator call did not throw. It does not
                    // return from the method, so the success toast below still appears as the
                    // screen closes.
                    this.finish();
                } catch (Exception e) {
                    // The error message is chosen by action: on-hold failure, cancel failure, or
                    // invalid action.
                    Toast.makeText(
                            this,
                            action == WorkOrderOperationAction.OnHold ? getResources().getString(R.string.DataErrorOnHold)
                                    : action == WorkOrderOperationAction.Cancel ? getResources().getString(R.string.DataErrorOpCancel) : getResources().getString(
                                            R.string.InvalidWorkOrderOperationAction), Toast.LENGTH_LONG).show();
                    success = false;
                }

                if (success) {
                    Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
        default:
            // Ids other than save are handled by the base class.
            super.onClick(v);
        } // end switch
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_order_operation_reason);

        // mLayout must be set before onStart and onClick, since every ViewBinder call looks up its
        // view inside this container.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);

        titleView = (TextView) findViewById(R.id.reason_title);
        descriptionView = (TextView) findViewById(R.id.reason_description);
        reasonSpinner = (Spinner) findViewById(R.id.mobile_operation__reason_code);
        reasonNoteField = (EditText) findViewById(R.id.mobile_operation__reason_note);

        this.saveButton = (Button) findViewById(R.id.save);

        // setup help text
        WorkOrderOperationAction action = (WorkOrderOperationAction) getIntent().getExtras().get("ACTION");
        // For any other action, helpText is left as the base class set it.
        if (action == WorkOrderOperationAction.OnHold) {
            helpText = getResources().getString(R.string.ScreenDescriptionWOOpOnHold);
        } else if (action == WorkOrderOperationAction.Cancel) {
            helpText = getResources().getString(R.string.ScreenDescriptionWOOpCancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        saveButton.setText("Save");

        // After the command buttons are set up, both reason fields are emptied. This happens on
        // every start, so returning to the screen never shows an earlier choice. Binding errors
        // are only traced.
        setupCommandButtons(BUTTON_STYLE_SAVE);

        try {

            ViewBinder.setValue(R.id.mobile_operation__reason_code, mLayout, "");
            ViewBinder.setValue(R.id.mobile_operation__reason_note, mLayout, "");
        } catch (Exception e) {
            traceError(e);
        }
    }

    @Override
    protected void setListeners() {
        // Only the save button is wired here; its clicks reach onClick above.
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void updateLayoutState() {
        WorkOrderOperationAction action = (WorkOrderOperationAction) getIntent().getExtras().get("ACTION");

        // The title and description follow the same action. Any other action leaves them as the
        // layout defines them.
        if (action == WorkOrderOperationAction.OnHold) {
            titleView.setText(getResources().getString(R.string.OnHold));
            descriptionView.setText(getResources().getString(R.string.OnHoldDescription));
        } else if (action == WorkOrderOperationAction.Cancel) {
            titleView.setText(getResources().getString(R.string.Cancel));
            descriptionView.setText(getResources().getString(R.string.OpCancelDescription));
        }
    }
}

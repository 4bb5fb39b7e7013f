/*
 * Lets the user view and edit the planning data of the current route work order: planned hours
 * plus the requested, late and planned start dates. It saves that data back to the
 * mobile_route_work_order row whose wo_no matches the current work order. defineForm binds view
 * ids to columns and adds a single wo_no filter. updateLayoutState reads the shared
 * "work_order_editable" setting, which RouteWorkOrderPreview writes, and locks fields to match;
 * onStart then picks the description text and Save visibility from the same flag. Save and Next
 * both check isValidPlanning before UpdateManager.save: Save closes the screen on success, while
 * Next continues to WorkOrderOverview.
 */
package com.draterio.mworkorder.mmaint;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterio.mworkorder.DateValidator;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

public class RouteWorkOrderPlanning extends CustomizableActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button saveButton;
    private Button nextButton;
    private EditText plannedHours;
    private EditText plannedStart;
    private EditText requestedStart;
    private EditText lateStart;
    private EditText requestedFinish;
    /**
     * Copy of the "work_order_editable" setting, assigned only in updateLayoutState; until then it
     * holds Java's default false, so onStart would show the alternate description and hide Save.
     */
    private boolean editable;

    @Override /* from Activity */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, since they look views up
        // in it.
        setContentView(R.layout.route_work_order_planning);

        // mLayout is the container that ViewBinder reads and writes and that UpdateManager.save
        // takes its field values from.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);

        plannedHours = (EditText) findViewById(R.id.mobile_route_work_order__planned_hours);
        plannedStart = (EditText) findViewById(R.id.mobile_route_work_order__planned_start);
        requestedStart = (EditText) findViewById(R.id.mobile_route_work_order__requested_start);
        lateStart = (EditText) findViewById(R.id.mobile_route_work_order__late_start);
        requestedFinish = (EditText) findViewById(R.id.mobile_route_work_order__requested_finish);

        saveButton = (Button) findViewById(R.id.save);
        nextButton = (Button) findViewById(R.id.next);
    }

    @Override /* from Activity */
    public void onStart() {
        super.onStart();
        // Runs first so the screen can close when the work order row no longer exists.
        finishIfWorkOrderNotExist();

        // Target of the Next button once the planning data is saved or left unchanged.
        nextActivity = WorkOrderOverview.class;
        saveButton.setText("Save");
        helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderPlanning);
        setupCommandButtons(BUTTON_STYLE_SAVE);

        try {
            // When editable, the normal description and the Save button are shown; otherwise the
            // alternate description text appears and Save is removed from the layout with GONE
            // rather than just hidden.
            if (editable) {
                ViewBinder.setValue(R.id.planning_details_description, mLayout, getDisplayText(R.string.PlanningDetailsDescription));
                saveButton.setVisibility(View.VISIBLE);
            } else {
                ViewBinder.setValue(R.id.planning_details_description, mLayout, getDisplayText(R.string.PlanningDetailsDescriptionRev));
                saveButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @Override /* from OnClickListener */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save:
            // When validation fails nothing is saved and the screen stays open.
            if (isValidPlanning()) {
                SyncKey syncKey = getWoTransaction();
                // Saves the fields described by mFormDef from mLayout under the work order's sync
                // key; the screen closes only on SUCCESSFUL, so a failed save keeps the user's
                // edits on screen.
                ResultStatus status = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, false, "Mobile Route Work Order");
                if (status == ResultStatus.SUCCESSFUL) {
                    Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
        case R.id.next:
            // Unchanged values skip validation and saving and go straight to the next screen;
            // changed values must validate and save successfully first, otherwise the user stays
            // here.
            if (anyOnStartValuesChanged()) {
                if (isValidPlanning()) {
                    SyncKey syncKey = getWoTransaction();
                    ResultStatus status = UpdateManager.save(this, mLayout, mFormDef, syncKey, false, null, false, "Mobile Route Work Order");
                    if (status == ResultStatus.SUCCESSFUL) {
                        // navigate to next screen if save was successful
                        ActivityNavigator.openActivity(this, nextActivity);
                    }
                } else {
                    break;
                }
            } else {
                // navigate to next screen if nothing changed
                ActivityNavigator.openActivity(this, nextActivity);
            }
            break;
        default:
            super.onClick(v);
        }
    }

    private boolean isValidPlanning() {
        boolean valid = false;

        String planningHoursStr = ViewBinder.getValue(R.id.mobile_route_work_order__planned_hours, mLayout);
        // An empty hours field passes this check. Example: "0" or "0.0" parse to 0 and show the
        // PlannedHoursGreaterThanZero toast, while "2.5" moves on to the date checks.
        if (!StringUtils.isNullOrEmpty(planningHoursStr) && Double.valueOf(planningHoursStr) == 0) {
            Toast.makeText(this, getString(R.string.PlannedHoursGreaterThanZero), Toast.LENGTH_LONG).show();
        } else if (DateValidator.validateDateOrder(mLayout, R.id.mobile_route_work_order__requested_finish,
                R.string.RequestedFinishName, R.id.mobile_route_work_order__requested_start, R.string.RequestedStartName)
                && DateValidator.validateDateOrder(mLayout, R.id.mobile_route_work_order__requested_finish,
                        R.string.RequestedFinishName, R.id.mobile_route_work_order__late_start, R.string.LateStart)
                && DateValidator.validateDateOrder(mLayout, R.id.mobile_route_work_order__late_start, R.string.LateStart,
                        R.id.mobile_route_work_order__requested_start, R.string.RequestedStartName)) {
            // Reached only when all three DateValidator.validateDateOrder calls return true; they
            // are joined with && so evaluation stops at the first failing pair: requested finish
            // with requested start, requested finish with late start, then late start with
            // requested start.
            valid = true;
        }

        return valid;
    }

    @Override /* from CustomizableActivity */
    protected void defineForm() {

        // One UPDATE transaction on mobile_route_work_order forms the whole form definition; this
        // screen has no joined tables.
        ArrayList<TableTransaction> tempList = new ArrayList<TableTransaction>();

        // Main Transaction
        TableTransaction woTransaction = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__metrix_row_id, "metrix_row_id", false, String.class,
                getDisplayText(R.string.MetrixRowId)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_id, "obj_id", true, String.class,
                getDisplayText(R.string.ObjId)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_version, "obj_version", true,
                String.class, getDisplayText(R.string.ObjVersion)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__wo_no, "wo_no", true, String.class, true,
                getDisplayText(R.string.WoNo)));

        // Scheduled dates come from scheduled_start_date and scheduled_completion_date here,
        // whereas RouteWorkOrderPreview binds its scheduled views to plan_s_date and plan_f_date.
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__scheduled_start, "scheduled_start_date",
                false, Date.class, getDisplayText(R.string.ScheduledStart)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__scheduled_finish,
                "scheduled_completion_date", false, Date.class, getDisplayText(R.string.ScheduledFinish)));

        // View ids and column names differ: planned start is stored in plan_s_date, requested
        // start in earliest_start_date, requested finish in required_end_date and late start in
        // req_s_date.
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__planned_hours, "plan_hrs", false,
                double.class, getDisplayText(R.string.PlannedHours)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__planned_start, "plan_s_date", false,
                Date.class, getDisplayText(R.string.PlannedStart)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__requested_start, "earliest_start_date",
                false, Date.class, getDisplayText(R.string.RequestedStart)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__requested_finish, "required_end_date",
                false, Date.class, getDisplayText(R.string.RequestedFinish)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__late_start, "req_s_date", false,
                Date.class, getDisplayText(R.string.LateStart)));

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__Sla_Requested_Start,
                "sla_required_start_date", false, Date.class, getDisplayText(R.string.SlaRequestedStart)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__Sla_Requested_Finish,
                "sla_required_end_date", false, Date.class, getDisplayText(R.string.SlaRequestedFinish)));
        // Restricts the update to the row whose wo_no equals the work order number held by
        // ValueLookup, the same lookup the preview screen uses for its own filter.
        woTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue(
                "work_order", "wo_no"), String.class));

        tempList.add(woTransaction);
        // mFormDef is the group that onClick passes to UpdateManager.save.
        mFormDef = new TransactionGroup(tempList);
    }

    @Override /* from CustomizableActivity */
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
    }

    @Override /* from CustomizableActivity */
    protected boolean isDataEditable() {
        // Reads the flag that RouteWorkOrderPreview.updateLayoutState stores in
        // AppState.SettingsValues.
        return (Boolean) AppState.SettingsValues.get("work_order_editable");
    }

    @Override /* from CustomizableActivity */
    protected void updateLayoutState() {
        try {
            // Same setting as isDataEditable, kept in the editable field so onStart can choose the
            // description and Save visibility.
            editable = (Boolean) AppState.SettingsValues.get("work_order_editable");

            // Only the four user-entered fields are locked when editing is not allowed.
            if (!editable) {
                super.setReadOnly(plannedHours);
                super.setReadOnly(lateStart);
                super.setReadOnly(requestedStart);
                super.setReadOnly(requestedFinish);
            }
            // planned start is always read only
            super.setReadOnly(plannedStart);

            // Disabled in addition to the GONE visibility set in onStart, so Save cannot trigger a
            // save while the flag is false.
            saveButton.setEnabled(editable);
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
    }

    @Override /* from CustomizableActivity */
    protected void setListeners() {
        // Both buttons are handled in onClick; any other clicked id falls through to
        // super.onClick.
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

}

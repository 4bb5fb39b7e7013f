/*
 * Shows a summary of the current route work order and offers its workflow action buttons: status,
 * schedule, customer name, address, and how many route actions for it are completed. defineForm
 * loads the work order row and left-joins a customer row on customer_no and an address row on
 * wo_no. updateLayoutState derives an editable flag, stores it as "work_order_editable" in
 * AppState.SettingsValues for RouteWorkOrderPlanning to read, and refreshes the action buttons.
 * Taps open customer info, a map, the planning or contact screen, or RouteWorkOrderAction, whose
 * result 2 is passed back to this screen's caller. Chosen actions arrive in onActionSelected,
 * which runs the route action and, for most actions, calls onStart again to redisplay.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.MobmgrRouteActionStatusEnumeration;
import com.obtanex.mobile.enumeration.MobmgrWoReturnTravelEnumeration;
import com.obtanex.mobile.enumeration.WorkOrderOnHoldEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.draterio.mworkorder.utilities.UserType;
import com.draterio.mworkorder.system.MobileSecurityCache;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

public class RouteWorkOrderPreview extends WorkOrderActionActivity implements View.OnClickListener {

    /**
     * Work order number read once in onCreate from ValueLookup; onStart uses it for the allocation
     * status lookup.
     */
    private String woNo;
    private Button nextButton;
    private Button editContactButton;
    private TextView fullScheduledView;
    private TextView customerNameView;
    private TextView fullAddressView;
    private TextView completedRouteWosView;
    private TextView objStateView;
    /**
     * User type from MobileConfig; updateLayoutState hides the contact section when it is
     * AssetManagement.
     */
    private UserType appMode;

    @Override /* from Activity */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appMode = MobileConfig.getUserType();
        woNo = ValueLookup.getValue("work_order", "wo_no");

        setContentView(R.layout.route_work_order_preview);
        // Inherited button fields; onClick maps action_button1 to 3 onto primaryAction,
        // secondaryAction and tertiaryAction.
        primaryButton = (Button) findViewById(R.id.action_button1);
        secondaryButton = (Button) findViewById(R.id.action_button2);
        tertiaryButton = (Button) findViewById(R.id.action_button3);

        nextButton = (Button) findViewById(R.id.next);
        editContactButton = (Button) findViewById(R.id.edit_contact);
        fullScheduledView = (TextView) findViewById(R.id.mobile_route_work_order__full_scheduled);
        customerNameView = (TextView) findViewById(R.id.customer__name);
        fullAddressView = (TextView) findViewById(R.id.mobile_work_order_address__full_address);
        completedRouteWosView = (TextView) findViewById(R.id.completed_route_wos);
        objStateView = (TextView) findViewById(R.id.mobile_route_work_order__obj_state);
    }

    @Override /* from Activity */
    public boolean onContextItemSelected(MenuItem item) {
        // WorkOrderContextMenu gets the first chance at the item; only unhandled items go to the
        // superclass.
        boolean handled = WorkOrderContextMenu.handleContextMenuItem(this, item);
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override /* from Activity */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // After the menu is populated, items 1, 2 and 3 are hidden one by one when the matching
        // MobileFeatures check returns false; other items stay as populated.
        WorkOrderContextMenu.populateContextMenu(menu);

        // remove feature if not enabled
        if (!MobileFeatures.isSimplifiedSeparateNewWorkFlowEnabled()) menu.findItem(1).setVisible(false);
        if (!MobileFeatures.isSimplifiedObjectInformationEnabled()) menu.findItem(2).setVisible(false);
        if (!MobileFeatures.isSimplifiedObjectMeasurementEnabled()) menu.findItem(3).setVisible(false);
    }

    @Override /* from Activity */
    public void onStart() {
        super.onStart();
        finishIfWorkOrderNotExist();

        // mLayout is looked up in onStart so it is set before the schedule, address, status and
        // count code below reads from it.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        nextActivity = RouteWorkOrderAction.class;
        helpText = getResources().getString(R.string.ScreenDescriptionRouteWorkOrderPreview);

        // Combines scheduled start and finish into the full scheduled view, which is also the tap
        // target that opens RouteWorkOrderPlanning.
        updateScheduleDates(R.id.mobile_route_work_order__scheduled_start, R.id.mobile_route_work_order__scheduled_finish,
                R.id.mobile_route_work_order__full_scheduled);

        updateFullAddress();

        try {
            // set status text; if not resolved, fall back to the localized obj_state
            String objState = WorkOrderUtils.getAllocationStatus(this, woNo);
            // Fallback order: allocation status for woNo, then the localized objstate from the
            // bound obj_state_db field, then an empty string; an exception here is traced and the
            // rest of onStart still runs.
            if (objState == null) {
                objState = WorkFlowStates.localizeState(this, ViewBinder.getValue(R.id.mobile_route_work_order__obj_state_db, mLayout));
            }
            ViewBinder.setTextValue(objStateView, objState == null ? "" : objState);
        } catch (Exception e) {
            traceError(e);
        }

        // Completed Route WOs
        String routeWoNo = ValueLookup.getValue("work_order", "wo_no");
        // Single quotes are doubled because the value goes into SQL literal text; for example O'K
        // becomes O''K and stays inside the quotes.
        String escapedWoNo = routeWoNo == null ? null : routeWoNo.replace("'", "''");
        // Rows in mobile_route_action with this wo_no and completed status, against all rows
        // with this wo_no.
        int activityDnCount = DatabaseAccess.count("mobile_route_action", "wo_no = '" + escapedWoNo
                + "' and mobmgr_route_action_status= '" + MobmgrRouteActionStatusEnumeration.completedStatus.getDatabaseValue() + "'");
        int activityCount = DatabaseAccess.count("mobile_route_action", "wo_no = '" + escapedWoNo + "'");
        try {
            // Example: 2 completed rows out of 5 rows for this wo_no give the label "2 of 5", with
            // "of" taken from the localized resources.
            ViewBinder.setLabelText(completedRouteWosView, String.valueOf(activityDnCount) + " " + getResources().getString(R.string.of) + " "
                    + String.valueOf(activityCount));
        } catch (Exception e) {
            traceError(e);
        }

        setupCommandButtons(BUTTON_STYLE_NEXT);
    }

    @Override /* from OnClickListener */
    public void onClick(View v) {
        ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout);
        switch (v.getId()) {
        case R.id.customer__name:
            // Customer info opens only when the customer name has text; with no matching customer
            // row from the left outer join the tap does nothing.
            if (!StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.customer__name, mLayout))) openCustomerInfo(this);
            break;
        case R.id.next:
            // Request code 1 is what onActivityResult checks for to pass on result 2 from
            // RouteWorkOrderAction.
            startNewActivityForResult(nextActivity, 1);
            break;
        case R.id.mobile_work_order_address__full_address:
            if (!StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.mobile_work_order_address__full_address, mLayout))) {
                // The map gets the full address text plus the bound longitude and latitude values,
                // and only when the address is not empty.
                openMap(this, ViewBinder.getValue(R.id.mobile_work_order_address__full_address, mLayout), ViewBinder.getValue(
                        R.id.mobile_route_work_order__longitude, mLayout), ViewBinder.getValue(R.id.mobile_route_work_order__latitude, mLayout));
            }
            break;
        case R.id.action_button1:
            performAction(primaryAction);
            break;
        case R.id.action_button2:
            performAction(secondaryAction);
            break;
        case R.id.action_button3:
            performAction(tertiaryAction);
            break;
        case R.id.mobile_route_work_order__full_scheduled:
            // Planning and contact screens are started without a request code, so their results
            // never reach onActivityResult.
            startActivity(ActivityNavigator.createIntent(this, RouteWorkOrderPlanning.class));
            break;
        case R.id.edit_contact:
            startActivity(ActivityNavigator.createIntent(this, RouteWorkOrderContact.class));
            break;
        default:
            super.onClick(v);
        }
    }

    @Override /* from BaseActivity */
    protected final void onActionSelected(WorkOrderAction action) {
        super.onActionSelected(action);
        // Reads wo_no from the bound view, not from the woNo field set in onCreate.
        String woNo = ViewBinder.getValue(R.id.mobile_route_work_order__wo_no, mLayout);
        // Accept, OnRoute, OnSite and OffHold run a WorkOrderRouteActions call, then onStart to
        // redisplay status, counts and buttons. Reject, OnHold and Suspend start
        // RouteWorkOrderReason and call onStart right away. Return finishes this screen,
        // FinishReturnTravel only calls confirmKeepOrReturn, and any other action does nothing
        // beyond the superclass call.
        switch (action) {
        case Accept:
            WorkOrderRouteActions.acceptWorkOrder(this, woNo);
            onStart();
            break;
        case Reject:
            startRejectActivity(this, RouteWorkOrderReason.class);
            onStart();
            break;
        case OnRoute:
            WorkOrderRouteActions.setOnRoute(this, woNo);
            onStart();
            break;
        case Return:
            WorkOrderRouteActions.returnWorkOrder(this, woNo);
            finish();
            break;
        case OnSite:
            WorkOrderRouteActions.startOrder(this, woNo);
            onStart();
            break;
        case OnHold:
            startOnHoldActivity(this, RouteWorkOrderReason.class);
            onStart();
            break;
        case Suspend:
            startSuspendActivity(this, RouteWorkOrderReason.class);
            onStart();
            break;
        case OffHold:
            WorkOrderRouteActions.setOffHold(this, woNo);
            onStart();
            break;
        case FinishReturnTravel:
            confirmKeepOrReturn(this, true, woNo);
            break;
        default:
            break;
        }
    }

    @Override
    public int getCapabilityFlags() {
        int flags = 5;

        return flags;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from RouteWorkOrderAction is forwarded with setResult(2) and this screen
        // finishes, so a caller that started it for a result also receives 2.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }
    }

    @Override /* from BaseActivity */
    protected void defineForm() {

        ArrayList<TableTransaction> tempList = new ArrayList<TableTransaction>();

        // Main Transaction
        TableTransaction woTransaction = new TableTransaction("mobile_route_work_order", OperationType.UPDATE);

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_id, "obj_id", true, String.class,
                getDisplayText(R.string.ObjId)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_version, "obj_version", true,
                String.class, getDisplayText(R.string.ObjVersion)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__wo_no, "wo_no", true, String.class, true,
                getDisplayText(R.string.WoNo)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__site, "contract", true, String.class,
                true, getDisplayText(R.string.Contract)));

        // on_hold, identity, obj_state_db and return_travel are bound so updateLayoutState can
        // read them back from the layout.
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__on_hold, "work_order_on_hold", false,
                String.class, true, getDisplayText(R.string.OnHold)));

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__identity, "identity", false,
                String.class, false, getDisplayText(R.string.Identity)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__obj_state_db, "objstate", true,
                String.class, getDisplayText(R.string.State)));

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__rounddef_id, "rounddef_id", false,
                String.class, getDisplayText(R.string.RouteID)));
        // The route view is bound to the column err_descr.
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__route, "err_descr", false, String.class,
                getDisplayText(R.string.Route)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__role_description, "role_description",
                false, String.class, getDisplayText(R.string.Craft)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__note, "note", false, String.class,
                getDisplayText(R.string.Note)));

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__customer_id, "customer_no", false,
                String.class, getDisplayText(R.string.CustomerId)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__contact, "contact", false, String.class,
                getDisplayText(R.string.Contact)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__phone, "phone", false, String.class,
                getDisplayText(R.string.Phone)));

        // Here the scheduled views bind to plan_s_date and plan_f_date; RouteWorkOrderPlanning
        // binds plan_s_date to its planned start view instead.
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__scheduled_start, "plan_s_date", false,
                Date.class, getDisplayText(R.string.ScheduledStart)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__scheduled_finish, "plan_f_date", false,
                Date.class, getDisplayText(R.string.ScheduledFinish)));

        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__longitude, "longitude", false,
                String.class, getDisplayText(R.string.Longitude)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__latitude, "latitude", false, String.class,
                getDisplayText(R.string.Latitude)));
        woTransaction.items.add(new ColumnInfo(R.id.mobile_route_work_order__return_travel, "return_travel", false,
                String.class, getDisplayText(R.string.ReturnTravel)));

        // Only the row for the current wo_no is loaded; the two joins below attach customer and
        // address rows to it.
        woTransaction.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, ValueLookup.getValue(
                "work_order", "wo_no"), String.class));

        // Customer Info
        ForeignKeyJoin joinCustomer = new ForeignKeyJoin("mobile_route_work_order", "customer_no", "customer_id",
                JoinType.LEFT_OUTER);
        // SELECT only, joined LEFT_OUTER from the work order's customer_no to customer_id, so the
        // work order still shows when no customer row matches and the name stays empty.
        TableTransaction customerInfoTransaction = new TableTransaction("customer", OperationType.SELECT, joinCustomer);

        customerInfoTransaction.items.add(new ColumnInfo(R.id.customer__name, "name", false, String.class,
                getDisplayText(R.string.CustomerName)));

        // Address Info
        ForeignKeyJoin joinAddress = new ForeignKeyJoin("mobile_route_work_order", "wo_no", "wo_no",
                JoinType.LEFT_OUTER);
        // SELECT only, LEFT_OUTER on wo_no; address1 to address6 feed the address, city, zip code,
        // state and county views.
        TableTransaction addressInfoTransaction = new TableTransaction("mobile_work_order_address", OperationType.SELECT, joinAddress);

        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__address1, "address1",
                false, String.class, getDisplayText(R.string.Address1)));
        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__address2, "address2",
                false, String.class, getDisplayText(R.string.Address2)));
        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__city, "address3", false,
                String.class, getDisplayText(R.string.City)));
        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__zip_code, "address4",
                false, String.class, getDisplayText(R.string.ZipCode)));
        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__state, "address5", false,
                String.class, getDisplayText(R.string.State)));
        addressInfoTransaction.items.add(new ColumnInfo(R.id.mobile_work_order_address__county, "address6",
                false, String.class, getDisplayText(R.string.County)));

        tempList.add(woTransaction);
        tempList.add(customerInfoTransaction);
        tempList.add(addressInfoTransaction);
        // The work order transaction is added first, followed by the customer and address
        // transactions that join to it.
        mFormDef = new TransactionGroup(tempList);
    }

    @Override /* from BaseActivity */
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedrouteworkorder.SimplifiedRouteWorkOrder";
    }
    
    @Override /* from BaseActivity */
    protected void updateLayoutState() {
        // Status, hold flag and identity are read from the bound views after the form is loaded,
        // so the button state follows the displayed row.
        String objState = ViewBinder.getValue(R.id.mobile_route_work_order__obj_state_db, mLayout);
        String onHold = ViewBinder.getValue(R.id.mobile_route_work_order__on_hold, mLayout);
        boolean isEmptyIdentity = StringUtils.isNullOrEmpty(ViewBinder.getValue(R.id.mobile_route_work_order__identity, mLayout));
        // Editable only when the ManageAndroidRouteWOPlanningWorkFlow activity is granted,
        // objstate is neither assigned nor workDone, and the order is not on hold. Example: an
        // on-hold order is not editable even with the grant. The flag is stored for
        // RouteWorkOrderPlanning, and updateButtons is told whether return_travel equals the
        // returnTravel value.
        boolean isEditable = MobileSecurityCache.getInstance().isActivityGranted("ManageAndroidRouteWOPlanningWorkFlow")
                && !WorkFlowStates.assigned.equals(objState) && !WorkFlowStates.workDone.equals(objState)
                && !WorkOrderOnHoldEnumeration.onHold.getDatabaseValue().equals(onHold);

        // save the work order editable flag in app settings
        AppState.SettingsValues.put("work_order_editable", isEditable);

        // update buttons when state was changed
        updateButtons(objState, onHold, isEmptyIdentity,
                MobmgrWoReturnTravelEnumeration.returnTravel.getValue().equals(ViewBinder.getValue(R.id.mobile_route_work_order__return_travel, mLayout)));

        // Only AssetManagement users lose the contact section; the check runs every time the
        // layout state is updated.
        if (appMode == UserType.AssetManagement) {
            View vContact = (View) findViewById(R.id.mobile_route_work_order__section_contact);
            vContact.setVisibility(View.GONE);
        }
    }


    @Override /* from BaseActivity */
    protected void setListeners() {
        // Every tappable view routes to onClick, including the three text views that open customer
        // info, the map and the planning screen.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        tertiaryButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        editContactButton.setOnClickListener(this);
        fullScheduledView.setOnClickListener(this);
        customerNameView.setOnClickListener(this);
        fullAddressView.setOnClickListener(this);
    }

}

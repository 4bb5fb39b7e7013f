/*
 * Lists the operations of the current work order and drives the "next" step of the simplified work
 * order flow. onStart checks that the work order exists, sets a default filter and starts the list
 * adapter loading rows. Tapping a row opens WorkOrderOperations for that pda_row_no. Tapping the
 * filter name opens a dialog with the other filter choice. The next button picks the following
 * screen from MobileFeatures switches and the work order state and type in AppState settings,
 * possibly running a survey first. onActivityResult continues to the report-in screen when that
 * survey returns RESULT_OK.
 */
package com.draterio.mworkorder.mmaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkOrderOperationsList extends CustomizableActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * CONTEXT_MENU_MY_OPS is the id of the "my operations" context menu item. SURVEY_REQUEST_CODE
     * links the survey started from the next button to the check in onActivityResult.
     */
    private static final int CONTEXT_MENU_MY_OPS = 1;
    private static final int SURVEY_REQUEST_CODE = 6;

    private Button nextButton;

    /**
     * Rebuilt each time the filter dialog opens.
     */
    ArrayList filterOptions;

    TextView filterNameView;
    /**
     * emptyValue is the selectedFilter value meaning no filter, which pairs with the "all
     * operations" text set in onStart.
     */
    static String emptyValue = "";
    String filterText;

    String pendingText;
    String unusedText;

    /**
     * Built once, when the class is first loaded, as an SQL-style condition on
     * mobile_operation.sign using the person id at that moment.
     */
    static String signFilter = "mobile_operation.sign  = '" + WorkOrderUtils.getPersonId() + "' ";

    String selectedFilter;
    boolean initialized;

    // Shows the filter bar with the current filter name only when a filter is set and the list has rows.
    static void updateFilterBar(WorkOrderOperationsList list) {
        int count = list.getListAdapter().getCount();
        View filterBar = list.findViewById(R.id.filter_bar);
        if (!StringUtils.isEmpty(list.filterText) && count != 0) {
            filterBar.setVisibility(View.VISIBLE);
            // A failure while setting the filter name is shown as a toast instead of being thrown
            // out of the update.
            try {
                list.filterNameView.setText(list.filterText);
            } catch (Exception e) {
                Toast.makeText(list, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            filterBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getIfsAppName() {
        return "ifs.mobile.client.simplifiedseparateworkorder.SimplifiedSeparateWorkOrder";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type decides between the separate and route report-in screens once the survey
        // reports RESULT_OK. Any other result code leaves the user on this list.
        WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

        if (requestCode == SURVEY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (WorkOrderTypeCheck.isNotRoute(woType)) {
                    WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
                } else if (!WorkOrderTypeCheck.isNotRoute(woType)) {
                    WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.next: {
            Intent intent;
            String work_order_objState = WorkOrderUtils.getObjState((WorkOrderType) AppState.SettingsValues.get("work_order_type"));

            // With the material feature on, the material step always comes next. An assigned or
            // work-done work order goes to the material request list; any other state goes to the
            // material actions list.
            if (MobileFeatures.isSimplifiedWorkOrderMaterialEnabled()) {

                if (WorkFlowStates.assigned.equals(work_order_objState) || WorkFlowStates.workDone.equals(work_order_objState)) {
                    intent = ActivityNavigator.createIntent(this, WorkOrderMaterialReqList.class);
                } else {
                    intent = ActivityNavigator.createIntent(this, WorkOrderMaterialActionsList.class);
                }
                startActivity(intent);
            } else {

                WorkOrderType woType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

                // Without materials, the first enabled step wins, in this order: tools and
                // facilities, expenses, then pictures. The pictures step is separate pictures for
                // non-route types or route pictures for route types.
                if (MobileFeatures.isSimplifiedToolFacilitiesEnabled()) {
                    WorkOrderUtils.startScreen(this, WorkOrderToolsAndFacilitiesList.class);
                } else if (MobileFeatures.isSimplifiedWorkOrderExpensesEnabled()) {
                    WorkOrderUtils.openExpenseScreen(this, woType);
                } else if (WorkOrderTypeCheck.isNotRoute(woType) && MobileFeatures.isSimplifiedSeparateMorePicturesEnabled()) {
                    WorkOrderUtils.openAttachmentScreen(this, woType);
                } else if (!WorkOrderTypeCheck.isNotRoute(woType) && MobileFeatures.isSimplifiedRouteWoPicturesEnabled()) {
                    WorkOrderUtils.openAttachmentScreen(this, woType);
                } else {
                    boolean autoClock = MobileFeatures.isCreateAutoTimeRecordsEnabled();
                    // The time report screen is shown only when automatic time records are off.
                    // Otherwise it is skipped.
                    if (!autoClock && MobileFeatures.isSimplifiedTimeReportEnabled()) {
                        WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
                    } else {
                        String woNo = ValueLookup.lookup("work_order", "wo_no");
                        String woObjState = WorkOrderUtils.getObjState(woType);
                        // A work order not yet started returns to the actions list. A started one
                        // runs the completedBeforeWizard survey. If SurveyRunner returns null,
                        // there is no survey and the report-in screen opens directly, just as
                        // after a successful survey.
                        if (!WorkFlowStates.started.equals(woObjState)) {
                            intent = ActivityNavigator.createIntent(this, WorkOrderActionsList.class);
                            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                            // WorkOrderActionsList instead of stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ActivityNavigator.startActivity(this, intent);
                        } else {
                            intent = SurveyRunner.createIntent(WorkOrderOperationsList.this, woNo, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
                            if (intent != null) {
                                startActivityForResult(intent, SURVEY_REQUEST_CODE);
                            } else {
                                if (WorkOrderTypeCheck.isNotRoute(woType)) {
                                    WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
                                } else if (!WorkOrderTypeCheck.isNotRoute(woType)) {
                                    WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
                                }
                            }
                        }
                    }
                }
            }
        }
            break;

        case R.id.op_filter_bar__filter_name: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Filter (" + filterText + ")");

            Resources r = getResources();
            filterOptions = new ArrayList();
            filterOptions.add(r.getString(R.string.AllOperations));
            filterOptions.add(r.getString(R.string.MyOpertions));
            // The active option is removed so that the dialog offers only the other choice. For
            // example, with filterText equal to the AllOperations string, only MyOpertions
            // remains. If filterText matches neither string, both are listed.
            filterOptions.remove(filterText);

            builder.setItems((CharSequence[]) filterOptions.toArray(new CharSequence[filterOptions.size()]), new OperationsFilterClickListener(this, r));
            AlertDialog alert = builder.create();
            alert.show();
            break;
        }
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_operations_list);
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        nextButton = (Button) findViewById(R.id.next);
        filterNameView = (TextView) findViewById(R.id.op_filter_bar__filter_name);
        setListAdapter(new WorkOrderOperationsListAdapter(this, this));
        // Listeners are attached at creation, so row and next clicks work from the first onStart.
        setListeners();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        case CONTEXT_MENU_MY_OPS:
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("sign", WorkOrderUtils.getPersonId());
            // Opens a new instance of this list in SELECT mode with sign set to the current person
            // id. Every selection returns true, including unknown items.
            Intent intent = ActivityNavigator.createIntent(this, WorkOrderOperationsList.class, OperationType.SELECT, map);
            startActivity(intent);
            break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The "is_allocated_work_order" setting must be present: unboxing a null Boolean throws.
        // When it is false, the menu gets no items.
        if ((Boolean) AppState.SettingsValues.get("is_allocated_work_order")) {
            menu.setHeaderTitle(R.string.Actions);
            menu.add(Menu.NONE, CONTEXT_MENU_MY_OPS, 1, R.string.MyOperations);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor is moved to the tapped position. Only pda_row_no comes from the row; wo_no is
        // looked up from the current work order.
        Cursor listItem = (Cursor) getListAdapter().getItem(position);
        String pdaRowNo = listItem.getString(listItem.getColumnIndex("mobile_operation__pda_row_no"));

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("wo_no", ValueLookup.lookup("work_order", "wo_no"));
        parameters.put("pda_row_no", pdaRowNo);

        Intent intent = ActivityNavigator.createIntent(this, WorkOrderOperations.class, OperationType.SELECT, parameters);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The work order check runs before any view setup on each start.
        finishIfWorkOrderNotExist();

        filterNameView.setOnClickListener(this);

        // The default filter applies only when no filter text is set yet. It means all operations,
        // with selectedFilter set to emptyValue.
        if (StringUtils.isEmpty(filterText) && StringUtils.isEmpty(filterText)) {
            selectedFilter = emptyValue;
            filterText = getResources().getString(R.string.AllOperations);
        }
        setupActionBar();
        setupCommandButtons(BUTTON_STYLE_NEXT);
        registerForContextMenu(getListView());
        helpText = getResources().getString(R.string.ScreenDescriptionWOOperationList);
        // Rows are reloaded on every start, so changes made on later screens show when the user
        // comes back.
        getListAdapter().start();
        initialized = false;
    }

    @Override
    protected void setListeners() {
        getListView().setOnItemClickListener(this);
        nextButton.setOnClickListener(this);
    }
}

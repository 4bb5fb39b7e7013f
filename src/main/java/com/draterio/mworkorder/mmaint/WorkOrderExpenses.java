/*
 * Drives the screen for entering or editing one expense line of the current work order, stored in
 * the mobile_expenses table. defineForm builds the transaction group that UpdateManager.save later
 * writes, and decides whether an existing line may be changed. defaultValues reads the contract
 * and pda_wo_no from the route or separate work order header and, for a new line, pre-fills the
 * key fields. Quantity and list price edits recompute the amount, and the part lookup fills the
 * catalog number, description and list price. Save validates before saving, and Next saves changes
 * and then moves on to pictures, time report, survey, report-in or the actions list depending on
 * feature flags and work order state.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.mobile.enumeration.MobmgrWoCostTypeEnumeration;
import com.obtanex.mobile.enumeration.SurveyMobileWorkFlowEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.survey.SurveyRunner;
import com.draterio.mworkorder.system.Lookup;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.constants.FormLayout;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.ResultStatus;
import com.dorravo.architecture.data.QueryCondition;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

public class WorkOrderExpenses extends CustomizableActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * Site of the work order, read in defaultValues; it limits the part lookup, and the sales part
     * check in saveExpense is skipped when it is empty.
     */
    private String contract;
    /**
     * Read from the same header row as contract; it replaces wo_no when selecting or counting
     * expense lines, but only for a work order number starting with "N" and only when it is
     * non-empty.
     */
    private String pdaWoNo = null;
    private Button saveButton;
    private Button nextButton;
    private Button viewPreviousButton;
    private EditText catalogNoField;
    private EditText qtyField;
    private EditText listPriceField;
    private TextView commentsField;
    /**
     * Set true in defineForm when the activity definition carries parameters, meaning an existing
     * line is being edited; it changes what Save does and which buttons onStart sets up.
     */
    private boolean isExisting = false;
    /**
     * False only for an existing line whose cost type is EXTERNAL or EXPENSES while the matching
     * auto-auth flag is "TRUE"; read by isDataEditable, onStart and updateLayoutState.
     */
    private boolean isEditable = true;
    
    private static int getNextLineNo(final String woNo) {
        int nextLineNo = 1;
        String lineNo = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseAccess.query("select max(line_no) from mobile_expenses where wo_no= '"+woNo +"'", (String[])null);
            
            // A missing cursor means nothing can be read, so numbering starts at 1.
            if (null == cursor) {
                return nextLineNo;
            }
            if (!cursor.moveToFirst()){
                return nextLineNo;
            }
            // The aggregate yields a single row; the loop leaves lineNo holding its value, which
            // is null when the work order has no lines yet.
            while (!cursor.isAfterLast()){
                lineNo = cursor.getString(0);
                cursor.moveToNext();
            }
        } finally{
            // Runs on the early returns as well, so the cursor is closed on every path.
            if (null != cursor) {
                cursor.close();
            }
        }
        if (!StringUtils.isNullOrEmpty(lineNo)){
            nextLineNo = Integer.parseInt(lineNo) + 1;
        }
        return nextLineNo;
    }
    
    /**
     * Validates the quantity and sales part, then saves the expense line. Returns true when saved.
     */
    private boolean saveExpense() {
            
            // Only one problem is reported per attempt: a bad quantity takes precedence over an
            // unknown sales part.
            boolean isSaved = false;
            try {
                SyncKey woTransaction = getWoTransaction();
                ViewGroup layout = mLayout;
                String catalogNo = ViewBinder.getFieldValue(R.id.mobile_expenses__catalog_no, layout);
                String qty = ViewBinder.getFieldValue(R.id.mobile_expenses__qty, layout);
                String errMsg = "";
                // An empty quantity passes this check; "0" or "-2" fail it. Text that is not a
                // number throws here and ends in the catch below, so the method returns false.
                if(!StringUtils.isNullOrEmpty(qty) && Double.parseDouble(qty) <= 0.0)
                {
                    errMsg = String.format(getString(R.string.WoExpensesNotNull));
                }
                else if(!StringUtils.isNullOrEmpty(catalogNo) && !StringUtils.isNullOrEmpty(contract) && StringUtils.isNullOrEmpty(DatabaseAccess.queryValue("sales_part", "catalog_no", "catalog_no=" + DatabaseUtils.sqlEscapeString(catalogNo) + " and contract =" + DatabaseUtils.sqlEscapeString(contract))))
                {
                    errMsg = String.format(getString(R.string.SalesPartNotValid), catalogNo);
                }
                if(StringUtils.isNullOrEmpty(errMsg))
                {
                    // Writes the form defined in defineForm (mFormDef) under the work order's sync
                    // key.
                    ResultStatus status = UpdateManager.save(this, this.mLayout, mFormDef, woTransaction, false, null, false, "Mobile Expenses");
                    
                    if (ResultStatus.SUCCESSFUL == status) {
                        Toast.makeText(this, R.string.SuccessfullySaved, Toast.LENGTH_LONG).show();
                    }
                    
                    // Any status other than SUCCESSFUL returns false without a message from this
                    // method.
                    isSaved = status == ResultStatus.SUCCESSFUL;
                }
                else
                {
                    Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
                }
            } 
            catch (Exception e) 
            {
                // Failures from the key lookup, parsing or the save itself are logged and treated
                // as not saved, so callers stay on the screen.
                traceError(e);
                isSaved = false;
            }
            return isSaved;
    }

    @Override
    protected void defineForm()
    {
        ArrayList<TableTransaction> tables = new ArrayList<TableTransaction>();
        TableTransaction transaction = null;
 
        // With an activity definition the table uses its operation type; without one the screen is
        // a plain insert of a new line.
        if (mActivityDef != null)
        {
            transaction = new TableTransaction("mobile_expenses", mActivityDef.operationType);
            
            // Parameters come from WorkOrderExpensesList as "wo_no" and "line_no"; together with
            // the work order number, the line number picks out exactly one expense row.
            if (mActivityDef.parameters != null)
            {
               //Layout has been opened for editing an existing WO expenses.
                isExisting = true;
                //For queries on the mobile_expenses table, if it is an N start we use pda_wo_no for selection.
                if (((String)mActivityDef.parameters.get("wo_no")).startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo))
                {
                    transaction.filters.add(new ColumnFilter("pda_wo_no", com.dorravo.architecture.constants.ComparisonOperator.EQUALS,  pdaWoNo, String.class));
                }
                else
                {
                    transaction.filters.add(new ColumnFilter("wo_no", com.dorravo.architecture.constants.ComparisonOperator.EQUALS,  (String)mActivityDef.parameters.get("wo_no"), String.class));
                }
                // The line number arrives as text and is compared as a double column.
                transaction.filters.add(new ColumnFilter("line_no", com.dorravo.architecture.constants.ComparisonOperator.EQUALS,  String.valueOf(mActivityDef.parameters.get("line_no")), double.class));
                // The row id column is bound only when an existing line is edited.
                transaction.items.add(new ColumnInfo(R.id.mobile_expenses__metrix_row_id,  "metrix_row_id", false, double.class, "Metrix Row ID"));
                // Recomputes the amount from whatever the quantity and list price fields hold at
                // this point; if either is empty the amount is left as it is.
                updateAmount();
            }
        }
        else
        {
            isExisting = false;
            transaction = new TableTransaction("mobile_expenses", com.dorravo.architecture.constants.OperationType.INSERT);
        }
        // Each ColumnInfo binds a layout view id to a mobile_expenses column with its Java type
        // and display label.
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__obj_id, "obj_id", false, String.class, false, getDisplayText(R.string.ObjId)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__obj_version, "obj_version", false, String.class, false, getDisplayText(R.string.ObjVersion)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__wo_no, "wo_no", true, String.class, true, getDisplayText(R.string.WoNo)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__pda_wo_no, "pda_wo_no", false, String.class, getDisplayText(R.string.PdaWONo)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__line_no, "line_no", true, double.class, true, getDisplayText(R.string.LineNo)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__contract, "contract", false, String.class, getDisplayText(R.string.Contract)));
        // The cost type is offered as a choice list built from the cost type enumeration.
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__mobmgr_wo_cost_type, "mobmgr_wo_cost_type", true, String.class, MobmgrWoCostTypeEnumeration.getOptions(this), getDisplayText(R.string.CostType)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__catalog_no, "catalog_no", true, String.class, getDisplayText(R.string.SalesPartId)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__qty, "qty", true, double.class, getDisplayText(R.string.Quantity)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__list_price, "list_price", true, double.class, getDisplayText(R.string.ListPrice)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__amount, "amount", false, double.class, getDisplayText(R.string.Amount)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__cmnt, "cmnt", false, String.class, getDisplayText(R.string.comments)));
        transaction.items.add(new ColumnInfo(R.id.mobile_expenses__cre_date, "cre_date", true, Date.class, getDisplayText(R.string.CreatedDate)));
        
        
        // The sales_part table is only read; the left outer join on catalog_no still shows the
        // expense line when no sales part matches, with an empty description.
        TableTransaction tSalesPart = new TableTransaction("sales_part", com.dorravo.architecture.constants.OperationType.SELECT);
        tSalesPart.joins.add(new ForeignKeyJoin("mobile_expenses", "catalog_no", "catalog_no", JoinType.LEFT_OUTER));
        tSalesPart.items.add(new ColumnInfo(R.id.sales_part__catalog_desc, "catalog_desc", false, String.class, getDisplayText(R.string.SalesPartDesc)));
        
        tables.add(transaction);
        tables.add(tSalesPart);
        
        // This group is what saveExpense passes to UpdateManager.save.
        mFormDef = new TransactionGroup(tables);
        
        
        boolean isExternalWo = false;
        boolean isExpensesWo = false;
        if(isExisting)//existing external or expense-posted lines are read only
        {
            // The value stored as ...Expenses gates EXTERNAL lines and the value stored as
            // ...InternalTime gates EXPENSES lines, as the two checks below show.
            String ifsMmassetMobmgrExpenses = WorkOrderUtils.getAutoAuthSignExt();
            String ifsMmassetMobmgrInternalTime = WorkOrderUtils.getAutoAuthSignExp();
            String wo_no = ValueLookup.lookup("work_order", "wo_no");
            String line_no = String.valueOf(mActivityDef.parameters.get("line_no"));
            
            // The cost type is read by the header's wo_no and the line_no parameter, not by
            // pda_wo_no.
            String mobmgr_wo_cost_type  = DatabaseAccess.queryValue("mobile_expenses", "mobmgr_wo_cost_type", "wo_no=" + DatabaseUtils.sqlEscapeString(wo_no) + " AND line_no=" + DatabaseUtils.sqlEscapeString(line_no));
                            
            if("TRUE".equals(ifsMmassetMobmgrExpenses) && "EXTERNAL".equals(mobmgr_wo_cost_type))
            {
                isExternalWo = true;
            }
            if("TRUE".equals(ifsMmassetMobmgrInternalTime) && "EXPENSES".equals(mobmgr_wo_cost_type))
            {
                isExpensesWo = true;
            }
            
            // For example, with the first flag "TRUE" and cost type EXTERNAL the line becomes
            // read-only; with that flag "FALSE" the same line stays editable.
            if(!isExternalWo && !isExpensesWo)
            {
                isEditable = true;    //Not external or posted as Expenses, so do as normal
            }
            else
            {
                isEditable = false;
            }
        }
        else
        {
            isEditable = true;
        }
    }
    
    /**
     * Updates Amount field if List Price and Quantity fields have values
     */
    private void updateAmount()
    {
        String unitPriceStr = ViewBinder.getFieldValue(R.id.mobile_expenses__list_price, mLayout);
        String quantityStr = ViewBinder.getFieldValue(R.id.mobile_expenses__qty, mLayout);
        
        // The amount is set only when both fields are filled; e.g. quantity 2.5 and price 4 give
        // "10.00". Unparsable text is logged and the amount is left unchanged. String.format uses
        // the default locale, so the decimal separator may be a comma.
        if (!StringUtils.isNullOrEmpty(quantityStr) && !StringUtils.isNullOrEmpty(unitPriceStr))
        {
            try
            {
                double quantity = Double.valueOf(quantityStr);
                double amount = quantity * Double.valueOf(unitPriceStr);
                ViewBinder.setFieldValue(R.id.mobile_expenses__amount, mLayout, String.format("%.2f", amount));
            }
            catch (Exception e)
            {
                traceError(e);
            }
        }
    }
    

    
    @Override
    protected void defaultValues()
    {
        // determine contract and pda_wo_no from the work order
        
        if((WorkOrderType) AppState.SettingsValues.get("work_order_type") == WorkOrderType.Route)
        {
            // Route work orders keep their header in mobile_route_work_order; every other type is
            // looked up in mobile_separate_work_order.
            contract = DatabaseAccess.queryValue("mobile_route_work_order", "contract", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
            pdaWoNo = DatabaseAccess.queryValue("mobile_route_work_order", "pda_wo_no", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
        }
        else
        {
            contract = DatabaseAccess.queryValue("mobile_separate_work_order", "contract", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
            pdaWoNo = DatabaseAccess.queryValue("mobile_separate_work_order", "pda_wo_no", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
        }
        
        
        //Defaults come from the WO header for new expense lines
        if (mActivityDef == null || mActivityDef.operationType == com.dorravo.architecture.constants.OperationType.INSERT)
        {
            // All defaults are set inside a single try, so a failure such as a bad line number
            // leaves the later fields (contract, date, pda_wo_no) unset.
            try
            {
                ViewBinder.setFieldValue(R.id.mobile_expenses__wo_no, mLayout, ValueLookup.lookup("work_order", "wo_no"));
                // The next line number is computed from wo_no, even when pda_wo_no is the key used
                // for selection elsewhere.
                ViewBinder.setFieldValue(R.id.mobile_expenses__line_no, mLayout, Integer.toString(getNextLineNo(ValueLookup.lookup("work_order", "wo_no"))));
                ViewBinder.setFieldValue(R.id.mobile_expenses__contract, mLayout, contract);
                ViewBinder.setFieldValue(R.id.mobile_expenses__cre_date, mLayout, Preferences.getPreference("date_time_format"));

                ViewBinder.setFieldValue(R.id.mobile_expenses__pda_wo_no, mLayout, pdaWoNo);
                
            }
            catch (Exception e)
            {
                traceError(e);
            }
        }
        
    }
    
    @Override
    protected boolean isDataEditable()
    {
        // return true to allow data to be editable, false to show data as read only.
        return isEditable;
    }
    
    @Override
    protected void displayPreviousCount()
    {
        String wo_no = ValueLookup.lookup("work_order", "wo_no");
        // Uses the same selection rule as defineForm: a work order number starting with "N" that
        // has a pda_wo_no is counted by pda_wo_no, otherwise by wo_no.
        int noOfRecords = DatabaseAccess.count("mobile_expenses", wo_no.startsWith("N") && !StringUtils.isNullOrEmpty(pdaWoNo) ? "pda_wo_no= '" + pdaWoNo + "'" : "wo_no= '" + wo_no + "'");

        try
        {
            // Shows the ViewPrevious text followed by the count in parentheses.
            ViewBinder.setFieldValue(R.id.view_previous_entries, (ViewGroup) findViewById(R.id.view_previous_entries_bar), getResources().getString(R.string.ViewPrevious) + " (" + noOfRecords + ")");
        }
        catch (Exception e)
        {
            traceError(e);
        }
    }
    
    @Override
    public String getDisplayText(int resourceId)
    {
        return getResources().getString(resourceId);
    }
    
    @Override
    protected String getIfsAppName()
    {
        return "ifs.mobile.client.simplifiedworkorderexpenses.SimplifiedWorkOrderExpenses";
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        WorkOrderType wot = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
        
        // 6 is the survey request code used when leaving this screen
        if (requestCode == 6)
        {
            if (resultCode == RESULT_OK)
            {
                if(wot == WorkOrderType.Separate)
                {
                    WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
                }
                else if(wot == WorkOrderType.Route)
                {
                    WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
                }
            }
        }

    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.save:
                // If currently in edit mode, finish on save, otherwise initiate
                // new insert using same activity...
                if (isExisting)
                {
                    // An existing line with no changed values just closes without saving.
                    if (anyOnStartValuesChanged())
                    {
                        if(saveExpense())
                        {
                            this.finish();
                        }
                    }
                    else
                    {
                        this.finish();
                    }
                }
                else
                {
                    if(saveExpense())
                    {
                        // After a new line is saved, a fresh instance of this screen opens so
                        // another line can be added; a failed save keeps the entered data on
                        // screen.
                        ActivityNavigator.startNewActivity(this, ActivityNavigator.newIntent(this, WorkOrderExpenses.class));
                    }
                }
                break;
            case R.id.next:
                // Next saves only when values changed, and a failed save stops navigation.
                if (anyOnStartValuesChanged())
                {
                    if(!saveExpense())
                    {
                        break;
                    }
                }
                
                WorkOrderType workOrType = (WorkOrderType) AppState.SettingsValues.get("work_order_type");

                // Navigation priority: the attachments screen when pictures are enabled for this
                // type, then the manual time report, then survey or report-in for a started work
                // order, otherwise the actions list. Each branch breaks, so only one screen opens.
                if(WorkOrderTypeCheck.isNotRoute(workOrType))
                {
                    if(MobileFeatures.isSimplifiedSeparateMorePicturesEnabled())
                    {
                        WorkOrderUtils.openAttachmentScreen(this, workOrType);
                        break;
                    }
                }
                else
                {
                    if(MobileFeatures.isSimplifiedRouteWoPicturesEnabled())
                    {
                        WorkOrderUtils.openAttachmentScreen(this, workOrType);
                        break;
                    }
                }
                
                // The manual time report is offered only when automatic time records are off and
                // the simplified time report is enabled.
                if(!MobileFeatures.isCreateAutoTimeRecordsEnabled())//auto creating time records are not allowed so show manual form
                {
                    if(MobileFeatures.isSimplifiedTimeReportEnabled())
                    {
                        WorkOrderUtils.startScreen(this, WorkOrderTimeReport.class);
                        break;
                    }
                }
                
                String wo_no_debrief = ValueLookup.lookup("work_order", "wo_no");
                String objstate = WorkOrderUtils.getObjState(workOrType);
                if(WorkFlowStates.started.equals(objstate))//continue to survey screen only when the work order is started
                {
                    Intent surveyIntent = SurveyRunner.createIntent(this, wo_no_debrief, SurveyMobileWorkFlowEnumeration.completedBeforeWizard);
                    // With no survey to run, the report-in screen for the type opens directly.
                    if (surveyIntent != null)
                    {   
                        startActivityForResult(surveyIntent, 6);
                    }
                    else
                    {
                        if(workOrType == WorkOrderType.Separate)
                        {
                            WorkOrderUtils.startScreen(this, SeparateWorkOrderReportIn.class);
                        }
                        else if(workOrType == WorkOrderType.Route)
                        {
                            WorkOrderUtils.startScreen(this, RouteWorkOrderReportIn.class);
                        }
                    }
                }
                else
                {
                    //Return to the actions list, clearing the screens above it.
                    Intent intentWOlist = ActivityNavigator.newIntent(this, WorkOrderActionsList.class);
                    intentWOlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityNavigator.startNewActivity(this, intentWOlist);
                }
                break;
            case R.id.view_previous_entries:
                startActivity(ActivityNavigator.newIntent(this, WorkOrderExpensesList.class));
                break;
            // Tapping the catalog field opens the part lookup instead of plain typing;
            // onFocusChange opens it on focus as well.
            case R.id.mobile_expenses__catalog_no:
                openPartLookup();
                break;
            default:
                super.onClick(v);
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_order_expenses);
        
        // ViewBinder reads and writes all field values through this container.
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        
        saveButton = (Button) findViewById(R.id.save);
        nextButton = (Button) findViewById(R.id.next);
        viewPreviousButton = (Button) findViewById(R.id.view_previous_entries);
        catalogNoField = (EditText) findViewById(R.id.mobile_expenses__catalog_no);
        qtyField = (EditText) findViewById(R.id.mobile_expenses__qty);
        qtyField.setFilters(new InputFilter[] { new MaxDigitsInputFilter(5, 4) });
        listPriceField = (EditText) findViewById(R.id.mobile_expenses__list_price);
        commentsField = (TextView) findViewById(R.id.mobile_expenses__cmnt);
        
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.mobile_expenses__catalog_no:
                // Only gaining focus opens the lookup; losing focus does nothing.
                if (hasFocus)
                    openPartLookup();
                break;
            case R.id.mobile_expenses__cmnt:
                // The comments field keeps the base class focus handling.
                super.onFocusChange(v, hasFocus);
                break;
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        Spinner costTypeSpinner;
        finishIfWorkOrderNotExist();
        
        // The screen reached next is the list of this work order's expense lines.
        nextActivity = WorkOrderExpensesList.class;

        helpText = getResources().getString(R.string.ScreenDescriptionDebriefExpenses);
        
        if (isExisting)
        {
            costTypeSpinner = (Spinner) findViewById(R.id.mobile_expenses__mobmgr_wo_cost_type);
            // The cost type of an existing line cannot be changed; only a new line lets the user
            // pick it.
            costTypeSpinner.setEnabled(false);
            setupCommandButtons(BUTTON_STYLE_SAVE);
            //read-only lines hide the save button
            if (!isEditable)
            {
                // Read-only lines hide Save, so their values cannot be written back.
                saveButton.setVisibility(View.GONE);
            }
        }
        else 
        {
            setupCommandButtons(BUTTON_STYLE_ADD_NEXT);
        }

        // The spinner is looked up again here because the earlier lookup runs only for existing
        // lines.
        costTypeSpinner = (Spinner) findViewById(R.id.mobile_expenses__mobmgr_wo_cost_type);
        costTypeSpinner.forceLayout();
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Quantity and list price both register this watcher, so the amount follows every
        // keystroke in either field.
        updateAmount();
    }
    
    @Override
    protected void setListeners()
    {
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        viewPreviousButton.setOnClickListener(this);
        // The catalog field listens for both focus and click, and both open the lookup.
        catalogNoField.setOnFocusChangeListener(this);
        catalogNoField.setOnClickListener(this);
        qtyField.addTextChangedListener(this);
        listPriceField.addTextChangedListener(this);
        commentsField.setOnFocusChangeListener(this);
        commentsField.setOnClickListener(this);
    }

    private void openPartLookup()
    {
        // The lookup screen gets its definition and the parent layout through AppState under
        // "lookupDef" and "lookupParentLayout"; each ColumnDefinition maps a sales_part column to
        // the view it fills, so choosing a part sets the catalog number, description and list
        // price.
        SelectQuery query = new SelectQuery("sales_part");
        query.joins.add(new ColumnDefinition("sales_part.catalog_no", R.id.mobile_expenses__catalog_no));
        query.joins.add(new ColumnDefinition("sales_part.catalog_desc", R.id.sales_part__catalog_desc));
        query.joins.add(new ColumnDefinition("sales_part.list_price", R.id.mobile_expenses__list_price));
        query.alias = StringUtils.getFormattedText(this, R.string.LookupHelpA, R.string.Part);
        query.groupBy = ViewBinder.getFieldValue(R.id.mobile_expenses__catalog_no, mLayout);
        // Only non-inventory parts are offered, and they are limited to the work order's contract
        // when that is known.
        query.conditions.add(new QueryCondition("sales_part.catalog_type", "=", "NON_INVENTORY_PART"));
        if (!StringUtils.isNullOrEmpty(contract))
            query.conditions.add(new QueryCondition("sales_part.contract", "=", contract));
        query.orderBy = FormLayout.OneColumnThreeRows;

        Intent intent = ActivityNavigator.newIntent(this, Lookup.class);
        AppState.SettingsValues.put("lookupDef", query);
        AppState.SettingsValues.put("lookupParentLayout", mLayout);
        // Request code 1026 is not handled in this class's onActivityResult beyond the call to
        // super.
        this.startActivityForResult(intent, 1026);
    }

    @Override
    protected void updateLayoutState() 
    {
        // Lines that may not be edited lock every user-entered field, matching the hidden Save
        // button from onStart.
        if(!isEditable)
        {
            super.setReadOnly(R.id.mobile_expenses__mobmgr_wo_cost_type);
            super.setReadOnly(R.id.mobile_expenses__catalog_no);
            super.setReadOnly(R.id.mobile_expenses__cre_date);
            super.setReadOnly(R.id.mobile_expenses__qty);
            super.setReadOnly(R.id.mobile_expenses__list_price);
            super.setReadOnly(R.id.mobile_expenses__cmnt);
        }
    }
    
}

/*
 * Lists the expense lines of the current work order through WorkOrderExpensesAdapter and opens a
 * tapped line in WorkOrderExpenses as an UPDATE, passing its wo_no and line_no as parameters. Taps
 * are ignored once the work order header is in the workDone state. The adapter is restarted in
 * every onStart, so lines saved on the edit screen appear when the user returns.
 */
package com.draterio.mworkorder.mmaint;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.HashMap;

public class WorkOrderExpensesList extends CustomizableActivity implements AdapterView.OnItemClickListener
{
    /**
     * Localized column labels, read from resources in onCreate.
     */
    String mobile_expenses__wo_no, mobile_expenses__line_no, mobile_expenses__mobmgr_wo_cost_type, mobile_expenses__qty, mobile_expenses__amount, mobile_expenses__cre_date, mobile_expenses__catalog_no;
    
    @Override
    protected String getIfsAppName()
    {
        return "ifs.mobile.client.simplifiedworkorderexpenses.SimplifiedWorkOrderExpenses";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_expenses_list);
        
        mLayout = (ViewGroup) findViewById(R.id.table_layout);
        mobile_expenses__wo_no = getDisplayText(R.string.WoNo);
        mobile_expenses__line_no = getDisplayText(R.string.LineNo);
        mobile_expenses__mobmgr_wo_cost_type = getDisplayText(R.string.CostType);
        mobile_expenses__qty = getDisplayText(R.string.Quantity);
        mobile_expenses__amount = getDisplayText(R.string.Amount);
        mobile_expenses__cre_date = getDisplayText(R.string.CreatedDate);
        mobile_expenses__catalog_no = getDisplayText(R.string.SalesPartId);
        this.setListAdapter(new WorkOrderExpensesAdapter(this, this));
        setListeners();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        boolean expensesEditable = true;
        
        WorkOrderType wot = (WorkOrderType) AppState.SettingsValues.get("work_order_type");
        
            
       // The state comes from the route or separate work order header, chosen the same way as in
       // WorkOrderExpenses.
       String objStateRt = null;
           
       if(wot == WorkOrderType.Route)
       {
           objStateRt = DatabaseAccess.queryValue("mobile_route_work_order", "objstate", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
       }
       else
       {
           objStateRt = DatabaseAccess.queryValue("mobile_separate_work_order", "objstate", "wo_no='" + ValueLookup.lookup("work_order", "wo_no") + "'");
       }
            
       //Expenses can only be edited while the work order is not in the work done state
        if(WorkFlowStates.workDone.equals(objStateRt ))
        {
            // A missing state does not match workDone, so lines stay editable.
            expensesEditable = false;
        }

        if(expensesEditable)
        {
            try
            {
                // The adapter item is a cursor on the tapped row; its wo_no and line_no columns
                // become the parameters that WorkOrderExpenses.defineForm filters on.
                Cursor cursor = getListAdapter().getItem(position);

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("wo_no", cursor.getString(cursor.getColumnIndex("mobile_expenses__wo_no")));
                parameters.put("line_no", cursor.getString(cursor.getColumnIndex("mobile_expenses__line_no")));
                startActivity(ActivityNavigator.createIntentForOperation(this, WorkOrderExpenses.class, com.dorravo.architecture.constants.OperationType.UPDATE, parameters));
            }
            catch (Exception e)
            {
                // A missing column or a failed lookup is logged and no edit screen opens.
                traceError(e);
            }
        }
    }
    
   
    @Override
    public void onStart()
    {
        super.onStart();
        finishIfWorkOrderNotExist();
        setupActionBar();
        
        helpText = getResources().getString(R.string.ScreenDescriptionWOExpensesList);

        // Restarting the adapter reloads the lines each time the screen becomes visible.
        getListAdapter().start();
    }
    
    @Override
    protected void setListeners()
    {
        getListView().setOnItemClickListener(this);
    }
}

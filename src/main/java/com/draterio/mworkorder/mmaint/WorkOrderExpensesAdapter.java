/*
 * Supplies the rows for a work order's expense list. defineForm builds a select on mobile_expenses
 * that is restricted to the current work order and adds a left outer join to sales_part for the
 * catalog description. customBindView then runs for each row and replaces the raw cost type code
 * with localized text. The list activity is kept so that lookup errors can be traced through it.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.obtanex.mobile.enumeration.MobmgrWoCostTypeEnumeration;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.JoinType;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.ForeignKeyJoin;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.utilities.ValueLookup;

import java.util.ArrayList;
import java.util.Date;

final class WorkOrderExpensesAdapter extends CustomizableListAdapter {

    /**
     * In the shown code this field is used only in customBindView, to trace errors. defineForm
     * does not use it.
     */
    final WorkOrderExpensesList expensesList;

    public WorkOrderExpensesAdapter(WorkOrderExpensesList context,
            CustomizableActivity workOrderExpensesList) {
        super(workOrderExpensesList, R.layout.work_order_expenses_list_item);
        this.expensesList = context;
    }
    
    @Override
    protected final void customBindView(View view, SparseArray<View> viewHolder, Context context, Cursor cursor)
    {
        // The cursor column name is the table name, a double underscore, and the column name. It
        // matches the mobmgr_wo_cost_type column that defineForm adds to mobile_expenses.
        String costTypeDbValue = cursor.getString(cursor.getColumnIndex("mobile_expenses__mobmgr_wo_cost_type"));
        // An empty cost type clears the field; a lookup failure is traced and the raw
        // binding stays.
        if (!TextUtils.isEmpty(costTypeDbValue)) {
            try {
                ((TextView)viewHolder.get(R.id.mobile_expenses__mobmgr_wo_cost_type)).setText(MobmgrWoCostTypeEnumeration.getLocalizedText(costTypeDbValue, context));
            } catch (Exception e) {
                expensesList.traceError(e);
            }
        } else {
            ((TextView)viewHolder.get(R.id.mobile_expenses__mobmgr_wo_cost_type)).setText("");
        }
    }
    
    @Override
    protected final TransactionGroup defineForm() {
        // The base constructor asks for the form before this class sets its own field, so the list is the activity handed in.
        WorkOrderExpensesList expensesList = (WorkOrderExpensesList) activity;
        // The work order number comes from the shared lookup. WorkOrderUtils derives pda_wo_no
        // from it, and that value may be empty.
        String wo_no = ValueLookup.getValue("work_order", "wo_no");
        String pda_wo_no = WorkOrderUtils.getPdaWoNo(wo_no);

        ArrayList<TableTransaction> allTables = new ArrayList<TableTransaction>();
        
        TableTransaction expensesTable = new TableTransaction("mobile_expenses", OperationType.SELECT);
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__wo_no,
                "wo_no", false, String.class, false, expensesList.mobile_expenses__wo_no));
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__line_no,
                "line_no", false, String.class, false, expensesList.mobile_expenses__line_no));
        // View id 0 means the cost type is not bound by id. It is still selected so that
        // customBindView can read it from the cursor and write the localized text itself.
        expensesTable.items.add(new ColumnInfo(0,
                "mobmgr_wo_cost_type", false, String.class, expensesList.mobile_expenses__mobmgr_wo_cost_type));
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__qty,
                "qty", false, String.class, false, expensesList.mobile_expenses__qty));
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__amount,
                "amount", false, String.class, false, expensesList.mobile_expenses__amount));
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__cre_date,
                "cre_date", false, Date.class, false, expensesList.mobile_expenses__cre_date));
        expensesTable.items.add(new ColumnInfo(R.id.mobile_expenses__cmnt,
                "cmnt", false, String.class, false, ""));
        // The filter column depends on the number. For example, a wo_no of "N7" with a pda_wo_no
        // of "P3" filters on pda_wo_no = "P3". A wo_no not starting with "N", or an empty
        // pda_wo_no, filters on wo_no instead.
        if (wo_no.startsWith("N") && !StringUtils.isEmpty(pda_wo_no)) {
            expensesTable.filters.add(new ColumnFilter("pda_wo_no", ComparisonOperator.EQUALS, pda_wo_no, String.class));
        } else {
            expensesTable.filters.add(new ColumnFilter("wo_no", ComparisonOperator.EQUALS, wo_no, String.class));
        }
    
        allTables.add(expensesTable);
        
        TableTransaction catalogTable = new TableTransaction("sales_part", OperationType.SELECT);
        catalogTable.items.add(new ColumnInfo(R.id.mobile_expenses__catalog_no,
                "catalog_desc", false, String.class, false, expensesList.mobile_expenses__catalog_no));
        
        // The two joins together match sales_part on both catalog_no and contract. Because they
        // are left outer joins, an expense with no matching part still appears, with no catalog
        // description.
        catalogTable.joins.add(new ForeignKeyJoin("mobile_expenses", "catalog_no", "catalog_no", JoinType.LEFT_OUTER));
        catalogTable.joins.add(new ForeignKeyJoin("mobile_expenses", "contract", "contract", JoinType.LEFT_OUTER));
        
        allTables.add(catalogTable);

        // The expenses table is listed first, and the sales_part joins refer to it by name.
        return new TransactionGroup(allTables);
        
    }
    

}

/*
 * Lists orders that hold a quantity of one part in one contract and keeps the order tab's label in
 * step with the row count. The raw order type is loaded into the order_type_db view, and
 * customBindView writes display text for it into a separate order_type view. The part and contract
 * come from the host activity, which must be a StockInformationTabs.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

import java.util.Date;

final class OrderListAdapter extends CustomizableListAdapter
{

    public OrderListAdapter(OrderTabSpec ordertabspec, CustomizableActivity customizableactivity)
    {
        super(customizableactivity, R.layout.order_list_item);
        tabSpec = ordertabspec;
    }

    /**
     * Reads the raw type from the cursor and asks StockInformationTabs.getOrderTypeText to turn it
     * into display text, using the tab's activity.
     */
    @Override
    protected final void customBindView(View view, SparseArray sparsearray, Context context, Cursor cursor)
    {
        String orderType = cursor.getString(cursor.getColumnIndex("mobile_order_stock__order_type"));
        ((TextView) sparsearray.get(R.id.mobile_order_stock__order_type)).setText(StockInformationTabs.getOrderTypeText(tabSpec.tabs, orderType));
    }

    @Override
    protected final TransactionGroup defineForm()
    {
        // order_date is typed as Date and quantity as double; the other three columns are strings.
        TableTransaction tabletransaction = new TableTransaction("mobile_order_stock", OperationType.SELECT);
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_order_stock__order_type_db), "order_type", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_order_stock__order_date), "order_date", false, Date.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_order_stock__order_no), "order_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_order_stock__line_no), "line_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_order_stock__quantity), "quantity", false, double.class, false, ""));
        // Only lines with a quantity above zero are kept, for the part and contract held by the
        // host activity. No sort order is set.
        tabletransaction.filters.add(new ColumnFilter("quantity", ComparisonOperator.GREATER_THAN, "0", double.class));
        tabletransaction.filters.add(new ColumnFilter("part_no", ComparisonOperator.EQUALS, ((StockInformationTabs) activity).partNo, String.class));
        tabletransaction.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, ((StockInformationTabs) activity).contract, String.class));
        return new TransactionGroup(tabletransaction);
    }

    @Override
    protected final void onDataLoaded()
    {
        // Refreshes the tab label after each load, so a count such as "(4)" reflects the rows just
        // read.
        tabSpec.setLabel(tabSpec.getIndicatorLabel());
    }

    final OrderTabSpec tabSpec;
}

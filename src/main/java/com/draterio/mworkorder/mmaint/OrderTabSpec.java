/*
 * One tab of the stock information screen, listing orders through an OrderListAdapter and opening
 * a purchase order receipt list when a purchase order row is tapped. The adapter gets this tab so
 * it can refresh the tab's label after loading.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.utilities.ActivityNavigator;

import java.util.HashMap;

final class OrderTabSpec extends CustomizableListTabSpec
    implements AdapterView.OnItemClickListener
{

    public OrderTabSpec(StockInformationTabs stockinformationtabs, CustomizableTabActivity customizabletabactivity)
    {
        super(R.id.order_layout, customizabletabactivity);
        tabs = stockinformationtabs;
        // Registering here requires the base constructor to have already created the list view.
        getListView().setOnItemClickListener(this);
    }

    @Override
    public final Drawable getIndicatorDrawable()
    {
        return tabs.getResources().getDrawable(R.drawable.tab_ready);
    }

    @Override
    public final CharSequence getIndicatorLabel()
    {
        // Appends the adapter's row count to the header text; with three rows the label reads the
        // header followed by " (3)".
        return (new StringBuilder()).append(tabs.getString(R.string.OrderHeader)).append(" (").append(getListAdapter().getCount()).append(")").toString();
    }

    @Override
    public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity customizabletabactivity)
    {
        return new OrderListAdapter(this, customizabletabactivity);
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Cursor cursor = getListAdapter().getItem(i);
        String orderNo = cursor.getString(cursor.getColumnIndex("mobile_order_stock__order_no"));
        // Only PURCHASE_ORDER rows navigate; clicks on any other order type do nothing. The order
        // number and the origin marker STOCK_INFO_TAB travel to the next screen in the intent's
        // map.
        if ("PURCHASE_ORDER".equals(cursor.getString(cursor.getColumnIndex("mobile_order_stock__order_type"))))
        {
            HashMap map = new HashMap();
            map.put("order_no", orderNo);
            map.put("INITIATED_FROM", "STOCK_INFO_TAB");
            Intent intent = ActivityNavigator.createIntent(tabs, PurchaseOrderReceiptList.class, OperationType.SELECT, map);
            ActivityNavigator.startActivity(tabs, intent);
        }
    }

    final StockInformationTabs tabs;
}

/*
 * Lists parts with stock on hand, grouped into sections by part description, and filters them by
 * the text typed into the stock list's search box. defineForm gives the base query, getCustomWhere
 * and getCustomOrder supply extra SQL text, and onDataLoaded reports the row count to the
 * StockList screen.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableSectionedListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.StringUtils;

final class StockListAdapter extends CustomizableSectionedListAdapter
{

    public StockListAdapter(StockList stocklist, CustomizableActivity customizableactivity)
    {
        super(customizableactivity, R.layout.stock_list_item, "mobile_inventory_stock__part_desc");
        list = stocklist;
    }

    @Override
    protected final TransactionGroup defineForm()
    {
        TableTransaction tabletransaction = new TableTransaction("mobile_inventory_stock", OperationType.SELECT);
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__part_no), "part_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__contract), "contract", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__total_qty_onhand), "total_qty_onhand", false, int.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_sync_part__part_desc), "part_desc", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_sync_part__unit_measure), "unit_measure", false, String.class, false, ""));
        // Parts whose total on-hand quantity is zero are left out.
        tabletransaction.filters.add(new ColumnFilter("total_qty_onhand", ComparisonOperator.NOT_EQUALS, "0", double.class));
        return new TransactionGroup(tabletransaction);
    }

    @Override
    protected final String getCustomOrder()
    {
        // Sorts case-insensitively by description and, when the MAX_ROWS app parameter is set,
        // appends a limit; with MAX_ROWS of 200 the result is "part_desc COLLATE NOCASE limit
        // 200". A blank parameter means no limit.
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("part_desc COLLATE NOCASE");
        Object obj = DatabaseAccess.queryValue("metrix_app_params", "param_value", "param_name='MAX_ROWS'");
        if (!StringUtils.isBlank(((String) (obj))))
            stringbuilder.append(" limit ").append(((String) (obj)));
        return stringbuilder.toString();
    }

    @Override
    protected final String getCustomWhere()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // A blank search yields an empty string, adding no condition. For input ab the clause is
        // (part_no like '%ab%' or part_desc like '%ab%' or unit_measure like '%ab%'), a substring
        // match over three columns.
        String s = ViewBinder.getText(Integer.valueOf(R.id.stock_list_search_criteria), list.mLayout);
        if (!StringUtils.isBlank(s))
        {
            // Single quotes are doubled so the search text stays inside the SQL literals
            String escaped = s.replace("'", "''");
            stringbuilder.append("(part_no like '%").append(escaped).append("%' or ").append("part_desc").append(" like '%").append(escaped).append("%' or ").append("unit_measure").append(" like '%").append(escaped).append("%')");
        }
        return stringbuilder.toString();
    }

    @Override
    protected final void onDataLoaded()
    {
        // The base class handles the load first; the count passed on is the adapter's count after
        // that.
        super.onDataLoaded();
        StockList.updateRowCount(list, getCount());
    }

    final StockList list;
}

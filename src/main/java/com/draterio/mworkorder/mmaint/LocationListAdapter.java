/*
 * Lists the stock locations of one part within one contract and reports the row count back to its
 * tab. defineForm describes the query the base adapter runs, customBindView adjusts each bound
 * row, and onDataLoaded refreshes the owning tab's label once rows arrive. The part and contract
 * come from the hosting activity, which must be a StockInformationTabs or the cast fails.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableActivity;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.dorravo.architecture.constants.ComparisonOperator;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.ColumnFilter;
import com.dorravo.architecture.data.ColumnInfo;
import com.dorravo.architecture.data.OrderDef;
import com.dorravo.architecture.data.TableTransaction;
import com.dorravo.architecture.data.TransactionGroup;

final class LocationListAdapter extends CustomizableListAdapter {
    final StockLocationsTab owner;

    /**
     * The owning tab is kept so the adapter can update its label; the row layout is handed to the
     * base class.
     */
    public LocationListAdapter(StockLocationsTab stocklocationstab, CustomizableActivity customizableactivity)
    {
        super(customizableactivity, R.layout.location_list_item);
        owner = stocklocationstab;
    }

    /**
     * Hides the serial_no, lb_no and condition_code views of a row whose value is "*", and shows
     * them otherwise. Visibility is set in both branches, so the result never depends on the state
     * the view held before. Cursor columns are named table, double underscore, column, matching
     * the view ids.
     */
    @Override
    protected final void customBindView(View view, SparseArray sparsearray, Context context, Cursor cursor)
    {
        // A value of "*" means the column does not apply, so its view is hidden
        if ("*".equals(cursor.getString(cursor.getColumnIndex("mobile_material_location__serial_no")))) {
            ((View) sparsearray.get(R.id.mobile_material_location__serial_no)).setVisibility(View.GONE);
        } else {
            ((View) sparsearray.get(R.id.mobile_material_location__serial_no)).setVisibility(View.VISIBLE);
        }
        if ("*".equals(cursor.getString(cursor.getColumnIndex("mobile_material_location__lb_no")))) {
            ((View) sparsearray.get(R.id.mobile_material_location__lb_no)).setVisibility(View.GONE);
        } else {
            ((View) sparsearray.get(R.id.mobile_material_location__lb_no)).setVisibility(View.VISIBLE);
        }
        if ("*".equals(cursor.getString(cursor.getColumnIndex("mobile_material_location__condition_code")))) {
            ((View) sparsearray.get(R.id.mobile_material_location__condition_code)).setVisibility(View.GONE);
        } else {
            ((View) sparsearray.get(R.id.mobile_material_location__condition_code)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final TransactionGroup defineForm()
    {
        // Selects seven columns, each bound to the view id with the matching name; all are read as
        // strings, including qty_onhand.
        TableTransaction tabletransaction = new TableTransaction("mobile_material_location", OperationType.SELECT);
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__loca_no), "loca_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__loca_name), "loca_name", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__contract), "contract", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__qty_onhand), "qty_onhand", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__serial_no), "serial_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__lb_no), "lb_no", false, String.class, false, ""));
        tabletransaction.columns.add(new ColumnInfo(Integer.valueOf(R.id.mobile_material_location__condition_code), "condition_code", false, String.class, false, ""));
        // Only rows for the part and contract currently held by the host activity are returned.
        tabletransaction.filters.add(new ColumnFilter("part_no", ComparisonOperator.EQUALS, ((StockInformationTabs) activity).partNo, String.class));
        tabletransaction.filters.add(new ColumnFilter("contract", ComparisonOperator.EQUALS, ((StockInformationTabs) activity).contract, String.class));
        // Rows sort by location, then lb_no, then serial_no, all ascending.
        tabletransaction.orderBy.add(new OrderDef("loca_no", "asc"));
        tabletransaction.orderBy.add(new OrderDef("lb_no", "asc"));
        tabletransaction.orderBy.add(new OrderDef("serial_no", "asc"));
        // Locations with a zero quantity on hand are left out; this filter's value is typed as
        // double while the column itself is read as a string.
        tabletransaction.filters.add(new ColumnFilter("qty_onhand", ComparisonOperator.NOT_EQUALS, "0", double.class));
        return new TransactionGroup(tabletransaction);
    }

    @Override
    protected final void onDataLoaded()
    {
        // Pushes the owning tab's current indicator label back onto it after each load.
        owner.setLabel(owner.getIndicatorLabel());
    }

}

/*
 * Shows work order actions as menu rows with a name, a description and an icon, each taken from a
 * WorkOrderTypeCheck in the supplied list. getAction casts list entries, so every element must be
 * a WorkOrderTypeCheck.
 */
package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;

import java.util.ArrayList;

public final class WorkOrderActionMenuAdapter extends ArrayAdapter
{

    public WorkOrderActionMenuAdapter(WorkOrderActionsList workorderactionslist, Context context, ArrayList arraylist)
    {
        super(context, R.layout.work_order_action_menu_list_item, arraylist);
        actionsList = workorderactionslist;
        this.context = context;
        actions = arraylist;
    }

    public final WorkOrderTypeCheck getAction(int i)
    {
        return (WorkOrderTypeCheck)actions.get(i);
    }

    @Override
    public final int getCount()
    {
        return actions.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return getAction(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused; a new one is inflated only when none is passed in.
        if (view == null)
            view = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.work_order_action_menu_list_item, viewgroup, false);
        WorkOrderTypeCheck workorderaction3 = getAction(i);
        // The three view fields are overwritten on every call, so they hold the views of the last
        // row bound, not of a given position.
        nameView = (TextView)view.findViewById(R.id.debrief_menu_option_name);
        descriptionView = (TextView)view.findViewById(R.id.debrief_menu_option_description);
        iconView = (ImageView)view.findViewById(R.id.debrief_menu_option_icon);
        try
        {
            ViewBinder.setText(nameView, workorderaction3.title);
            ViewBinder.setText(descriptionView, workorderaction3.description);
            // The action's count field is used as a drawable resource id. Any exception while
            // binding is sent to the actions list's traceError, and the row is still returned.
            iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), workorderaction3.count));
        }
        catch (Exception exception)
        {
            actionsList.traceError(exception);
        }
        return view;
    }

    final WorkOrderActionsList actionsList;
    private ArrayList actions = new ArrayList();
    private Context context;
    private TextView nameView;
    private TextView descriptionView;
    private ImageView iconView;

}

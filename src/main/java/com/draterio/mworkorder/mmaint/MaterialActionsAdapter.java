/*
 * Array adapter for the material actions menu: each row shows a MaterialMenuItem's title, subtitle
 * and icon. The constructor passes the item list to ArrayAdapter and keeps the same list, and
 * getCount, getItem and getView all read from that kept list. Rows come from the
 * work_order_material_action_menu_list_item layout and are reused when Android hands back a
 * recycled view.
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

public final class MaterialActionsAdapter extends ArrayAdapter {
	final WorkOrderMaterialActionsList list;
	private Context context;
	private TextView nameView;
	private TextView descriptionView;
	private ImageView iconView;
	/**
	 * Replaced by the constructor's list, so the empty list set here is not used once construction
	 * finishes.
	 */
	private ArrayList items = new ArrayList();

	public MaterialActionsAdapter(WorkOrderMaterialActionsList list, Context aContext, ArrayList theItems) {
		super(aContext, R.layout.work_order_material_action_menu_list_item, theItems);
		this.list = list;
		context = aContext;
		items = theItems;
	}

	public final MaterialMenuItem getAction(int position) {
		// Every element must be a MaterialMenuItem, or this cast throws ClassCastException.
		return((MaterialMenuItem)(items.get(position)));
	}

	public final int getCount() {
		return(items.size());
	}

	public final Object getItem(int position) {
		return(getAction(position));
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Inflate only when there is no recycled row; a recycled row already has the three child
		// views.
		if (row == null){
			LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.work_order_material_action_menu_list_item, parent, false);
		}

		final MaterialMenuItem item = getAction(position);        			

		// These fields are overwritten for each row, so they only hold the views of the row built
		// last.
		nameView = (TextView)row.findViewById(R.id.debrief_menu_option_name);
		descriptionView = (TextView)row.findViewById(R.id.debrief_menu_option_description);
		iconView = (ImageView)row.findViewById(R.id.debrief_menu_option_icon);

		// An exception while binding text or decoding the icon is ignored, leaving whatever the
		// row already showed.
		try {
			ViewBinder.setValue(nameView, item.title);
			ViewBinder.setValue(descriptionView, item.subtitle);
			iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), item.iconRes));
		}
		catch (Exception ex) {
		}

		return row;
	}
}

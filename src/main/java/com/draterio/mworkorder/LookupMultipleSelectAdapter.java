/*
 * Feeds the multiple-select lookup list. Each entry in items is a map whose itemDescription and
 * item1 to item4 values fill a row's five text views. Rows contained in the activity's
 * selectedItems are drawn in the selected strong style and all others in the normal styles, so a
 * redraw reflects the current selection.
 */
package com.draterio.mworkorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

final class LookupMultipleSelectAdapter extends BaseAdapter implements ListAdapter {

	final LookupMultipleSelect activity;
	/**
	 * Set by the caller after construction; getCount and getItem throw a NullPointerException
	 * until it is set.
	 */
	public List items;
	private LayoutInflater inflater;

	public LookupMultipleSelectAdapter(LookupMultipleSelect activity, Context context) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so an id matches the same row only while the list is
	 * unchanged.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A new row is inflated and its views cached in a holder stored as its tag; a recycled row
		// takes that holder back from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.lookup_item_multiple_select, null);
			holder = new ItemViewHolder();
			holder.description = (TextView) convertView.findViewById(R.id.itemdescription);
			holder.firstItem = (TextView) convertView.findViewById(R.id.item1);
			holder.secondItem = (TextView) convertView.findViewById(R.id.item2);
			holder.thirdItem = (TextView) convertView.findViewById(R.id.item3);
			holder.fourthItem = (TextView) convertView.findViewById(R.id.item4);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		holder.description.setText((CharSequence) ((HashMap) items.get(position)).get("itemDescription"));
		holder.firstItem.setText((CharSequence) ((HashMap) items.get(position)).get("item1"));
		holder.secondItem.setText((CharSequence) ((HashMap) items.get(position)).get("item2"));
		holder.thirdItem.setText((CharSequence) ((HashMap) items.get(position)).get("item3"));
		holder.fourthItem.setText((CharSequence) ((HashMap) items.get(position)).get("item4"));

		// Both branches restyle every view, so a recycled row never keeps the previous row's
		// selected look. Membership uses map equality, so an equal map also counts as selected.
		if (activity.selectedItems != null && activity.selectedItems.contains(this.items.get(position))) {
			holder.description.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong_Selected);
			holder.firstItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong_Selected);
			holder.secondItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong_Selected);
			holder.thirdItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong_Selected);
			holder.fourthItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong_Selected);
		} else {
			holder.description.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Strong);
			holder.firstItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Normal_Lookup);
			holder.secondItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Normal_Lookup);
			holder.thirdItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Normal_Lookup);
			holder.fourthItem.setTextAppearance(activity.getApplicationContext(), R.style.TextViewBase_Normal_Lookup);
		}

		return convertView;
	}
}

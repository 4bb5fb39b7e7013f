/*
 * Lookup list rows built on SectionedListAdapter. Each row, with or without its section header, is
 * drawn by the parent, and then its description and item1 to item10 text views are shown or
 * hidden. That choice follows the column definitions of the SelectQuery stored under "lookupDef"
 * in AppState settings, which is read once when the adapter is created.
 */
package com.draterio.mworkorder.system;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.ColumnDefinition;
import com.dorravo.architecture.data.SelectQuery;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.List;

public final class LookupListAdapter extends SectionedListAdapter {

	final Lookup lookup;
	private SelectQuery definition = (SelectQuery) AppState.SettingsValues.get("lookupDef");
	
	public LookupListAdapter(Lookup lookup, Context context, List items, int resource, String[] from, int[] to, String keyField) {
		super(context, items, resource, from, to, keyField);
		this.lookup = lookup;
	}
	/**
	 * Column indices are not in view order: item1 uses column 0 and itemdescription uses column 1,
	 * then item2 to item10 use columns 2 to 10.
	 */
	private void updateItemVisibility(View view) {
		setVisibilityForItem(view.findViewById(R.id.itemdescription), 1);
		setVisibilityForItem(view.findViewById(R.id.item1), 0);
		setVisibilityForItem(view.findViewById(R.id.item2), 2);
		setVisibilityForItem(view.findViewById(R.id.item3), 3);
		setVisibilityForItem(view.findViewById(R.id.item4), 4);
		setVisibilityForItem(view.findViewById(R.id.item5), 5);
		setVisibilityForItem(view.findViewById(R.id.item6), 6);
		setVisibilityForItem(view.findViewById(R.id.item7), 7);
		setVisibilityForItem(view.findViewById(R.id.item8), 8);
		setVisibilityForItem(view.findViewById(R.id.item9), 9);
		setVisibilityForItem(view.findViewById(R.id.item10), 10);
	}
	private void setVisibilityForItem(View view, int position) {
		try {
			if (view != null) {
				// A view past the end of the joins list counts as not visible; if the definition
				// is null this throws, and the catch below leaves the view's visibility as it was.
				Boolean isVisible = (definition.joins.size() > position) ? ((ColumnDefinition) definition.joins.get(position)).visible : false;
				// make sure we dont show all blanks columns.
				if (isVisible || StringUtils.isNullOrEmpty(com.dorravo.architecture.services2.ViewBinder.getValue(((TextView)view)))) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// if definition not found then ignore and return.
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
	    // Both view types go through the parent first. For header rows the returned view is the
	    // wrapper layout, and findViewById searches its children, so the row's item views are
	    // still found.
	    switch (getItemViewType(position)) {
	    case 0:
			convertView = super.getView(position, convertView, parent);
		    updateItemVisibility(convertView);
	    	break;
	    case 1:
			convertView = super.getView(position, convertView, parent);
		    updateItemVisibility(convertView);
	    	break;
	    }

		return convertView;
	}
}

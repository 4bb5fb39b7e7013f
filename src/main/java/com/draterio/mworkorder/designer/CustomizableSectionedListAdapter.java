/*
 * Groups the rows of a sorted cursor into sections by the first letter of a header column and
 * shows a separator header above the first row of each section. swapCursor builds three lookups:
 * sorted section keys, each section's first position, and each position's section index. The base
 * adapter's swapCursor runs afterwards. The query is ordered case-insensitively by the header
 * column, and getItemViewType selects header-wrapped or plain item views.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.draterio.mworkorder.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public abstract class CustomizableSectionedListAdapter extends CustomizableListAdapter implements SectionIndexer {

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	/**
	 * indexMap[section] is the first position in that section.
	 */
	private int[] indexMap;
	/**
	 * positionToSection[position] is an index into the sorted sections array.
	 */
	private int[] positionToSection;
	private String[] sections;
	private String headerColumn;

	public CustomizableSectionedListAdapter(CustomizableActivity activity, int listItemLayoutId, String headerColumn) {
		super(activity, listItemLayoutId);
		this.headerColumn = headerColumn;
	}

	@Override
	protected void bindView(View view, SparseArray M, Context context, Cursor cursor, int position) {
		if (getItemViewType(position) == VIEW_TYPE_HEADER) {
			((TextView) M.get(R.id.list_item_seperator__header)).setText(getSections()[getSectionForPosition(position)]);
		}
		super.bindView(view, M, context, cursor, position);
	}
	
	@Override
	protected String getCustomOrder() {
		// Sorting on the header column, case-insensitively, makes rows that share a first letter
		// adjacent, so each section appears once.
		return headerColumn + " COLLATE NOCASE";
	}

	@Override
	public int getItemViewType(int position) {
		// A row is a header when it is first or its section differs from the row before it; for
		// sections [0, 0, 1], position 2 is a header.
		return position == 0 || (getSectionForPosition(position - 1) != getSectionForPosition(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	public int getPositionForSection(int section) {
		if (indexMap == null || indexMap.length <= section) {
			return 0;
		}
		// Out-of-range sections map to position 0; in-range results are capped at the last row.
		return Math.min(indexMap[section], this.getCount() - 1);
	}

	public int getSectionForPosition(int position) {
		if (positionToSection == null || positionToSection.length <= position) {
			return 0;
		}
		return Math.min(positionToSection[position], this.getCount() - 1);
	}

	public String[] getSections() {
		return sections != null ? sections : new String[0];
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle header-wrapped views and plain item views
		// separately.
		return 2;
	}

	@Override
	View newView(Context context, ViewGroup parent, int position) {
		View view = null;
		if (getItemViewType(position) == VIEW_TYPE_ITEM) {
			view = super.newView(context, parent, position);
		} else {
			// A header row is a vertical wrapper holding the separator above a normal item, so its
			// ID map includes both.
			LinearLayout wrapper = new LinearLayout(context);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.addView(LayoutInflater.from(context).inflate(R.layout.list_item_seperator, parent, false));
			wrapper.addView(super.newView(context, parent, position));
			view = wrapper;
		}
		return view;
	}

	// checks the initial string in the column header field to create alphabetical sections
	@Override
	void swapCursor(Cursor newCursor) {
		// If the cursor exists and we want to change the cursor or populate the sections index
		if (newCursor != null && newCursor != this.cursor && newCursor.moveToFirst()) {
			// moveToFirst above also excludes empty cursors, so this block only runs with at least
			// one row.
			int recordCount = newCursor.getCount();
			int headerIndex = newCursor.getColumnIndex(headerColumn);
			HashMap<String, Integer> sectionMap = new HashMap<String, Integer>();
			positionToSection = new int[recordCount];
			String[] positionKeys = new String[recordCount];
			
			for (int position=0; position < recordCount; position++) {
				if (!newCursor.moveToPosition(position)) {
					super.swapCursor(newCursor);
					return;
				}
				
				String headerField = newCursor.getString(headerIndex);
				String key;
				if (!TextUtils.isEmpty(headerField)) {
					// Rows are keyed by their uppercased first character, and empty or null values
					// share the empty key.
					key = headerField.substring(0, 1).toUpperCase();
				} else {
					key = "";
				}

				// Only the first position seen for each key is kept as that section's start.
				if (!sectionMap.containsKey(key)) {
					sectionMap.put(key, position);
				}
				
				// The section index is looked up once the sections are sorted, so rows need not
				// arrive grouped by key.
				positionKeys[position] = key;
			}
			
			sections = sectionMap.keySet().toArray(new String[sectionMap.keySet().size()]);
			// Sorting through the list view sorts the array in place, which binarySearch below
			// needs. For example, headers banana, apple, Bob, null give sections ["", A, B],
			// indexMap [3, 1, 0] and positionToSection [2, 1, 2, 0].
			Collections.sort(Arrays.asList(sections));
			indexMap = new int[sections.length];
			for (int index = 0; index < sections.length; index++) {
				indexMap[index] = sectionMap.get(sections[index]);
			}
			for (int position = 0; position < recordCount; position++) {
				positionToSection[position] = Arrays.binarySearch(sections, positionKeys[position]);
			}
		}
		super.swapCursor(newCursor);
	}
}

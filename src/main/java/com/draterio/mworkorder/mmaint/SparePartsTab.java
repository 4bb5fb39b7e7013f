package com.draterio.mworkorder.mmaint;

import android.graphics.drawable.Drawable;
import android.widget.ListView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

/**
 * List tab showing the spare parts of the current object. Tapping a row opens that part's details.
 */
final class SparePartsTab extends CustomizableListTabSpec {
	final ObjectInformationTabs tabs;
	
	/**
	 * Constructor for spare part list
	 * @param tabs A reference to the main screen
	 * @param activity the current activity
	 */
	public SparePartsTab(ObjectInformationTabs tabs, CustomizableTabActivity activity) {
		super(R.id.list_spare_part_overview_layout, activity);
		this.tabs = tabs;
		// The click listener is attached in the constructor, so getListView() must already work
		// once the superclass constructor returns.
		ListView listView = getListView();
		listView.setOnItemClickListener(new SparePartItemClickListener(this, tabs, activity));
	}
	
	/**
	 * Override to return drawable that indicates spare parts information
	 */
	@Override
	public Drawable getIndicatorDrawable() {
		return tabs.getResources().getDrawable(R.drawable.tab_part);
	}

	/**
	 * Override to return label that indicates spare parts information
	 */
	 @Override
	public CharSequence getIndicatorLabel() {
		return tabs.getString(R.string.ObjSparesHeader);
	
	}
	
	/**
	 * Factory method for the spare part list adapter 
	 */
	@Override
	public CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		// The adapter gets this tab so it can read the object key held on tabs.
		return new SparePartsAdapter(this, activity);
	}

}

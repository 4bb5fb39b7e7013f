/*
 * Shared base for tabs whose list shows technical attributes filtered by an InputCharType;
 * subclasses build one adapter per filter value, while this class tracks the active filter and
 * swaps adapters when it changes.
 */
package com.draterio.mworkorder.mmaint;

import com.draterio.mworkorder.designer.CustomizableListAdapter;
import com.draterio.mworkorder.designer.CustomizableListTabSpec;
import com.draterio.mworkorder.designer.CustomizableTabActivity;

abstract class BaseTypeDesignationTab extends CustomizableListTabSpec {
	
	final ObjectInformationTabs objectTabs;
	InputCharType filterType;

	public BaseTypeDesignationTab(ObjectInformationTabs objectTabs, int tabLayoutResourceId, CustomizableTabActivity activity) {
		super(tabLayoutResourceId, activity);
		this.objectTabs = objectTabs;
	}

	public abstract CustomizableListAdapter createAdapter(CustomizableTabActivity activity, InputCharType type);

	InputCharType defaultFilter() {
		return InputCharType.ALL;
	}
	
	public final void setFilter(InputCharType type) {
		// The adapter is rebuilt only when the filter really changes, so applying the current
		// filter again keeps the existing list.
		if (filterType != type) {
			filterType = type;
			setListAdapter(createAdapter(this.activity, type));
		}
	}
	
	public final InputCharType getFilter() { return filterType; }
	
	@Override
	public final CustomizableListAdapter listAdapterFactory(CustomizableTabActivity activity) {
		// The filter is reset to the default whenever the adapter is created, so filterType
		// matches the adapter returned.
		filterType = defaultFilter();
		return createAdapter(activity, filterType);
	}

}

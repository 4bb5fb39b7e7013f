/*
 * Opens a picked equipment code in the information tabs, keeping their contract and current tab; a
 * null code is ignored.
 */
package com.draterio.mworkorder.mmaint;

final class TabSelectionAdapter implements SelectionListener {

	final ObjectInformationTabs tabs;

	TabSelectionAdapter(ObjectInformationTabs information) {
		this.tabs = information;
	}
	
	@Override
	public final void onSelect(String value) {
		
		if (value != null) {
			ObjectInformationTabs.openObject(tabs, value, tabs.contract, tabs.getCurrentTab());
		}
		
	}
}

/*
 * Opens the superior object's details on click, using the superior mch_code and contract captured
 * when ObjectDetailsTab found that object.
 */
package com.draterio.mworkorder.mmaint;

import android.view.View;

final class SuperObjectClickListener implements View.OnClickListener {
	final ObjectDetailsTab detailsTab;
	final String supMchCode;
	final String supContract;
	
	SuperObjectClickListener(ObjectDetailsTab detailsTab, String supMchCode, String supContract) {
		this.detailsTab = detailsTab;
		this.supMchCode = supMchCode;
		this.supContract = supContract;
	}
	
	@Override
	public void onClick(View v) {
		// Launch the object details for the superior object
		ObjectInformationTabs.openObject(detailsTab.tabs, supMchCode, supContract, null);
	}
}

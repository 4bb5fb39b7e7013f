/*
 * Spinner selection handler for the separate work order reason screen. Each selection copies the
 * code and note shown in the layout into the reason and builds its lookup definition. It binds
 * that definition to the code spinner if there is one, then calls fillLayout.
 */
package com.draterio.mworkorder.mmaint;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.forms.FormPopulator;
import com.dorravo.architecture.data.TableDescriptor;

final class SeparateReasonSelectionListener implements AdapterView.OnItemSelectedListener {
	final SeparateWorkOrderReason reason;
	final Activity activity;
	
	SeparateReasonSelectionListener(SeparateWorkOrderReason reason, Activity activity) {
		this.reason = reason;
		this.activity = activity;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		reason.reasonCode = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_code, reason.mLayout);
		reason.reasonNote = ViewBinder.getValue(R.id.mobile_separate_work_order__reason_note, reason.mLayout);
		// The lookup definition is built after code and note are refreshed, so the reason holds
		// the newly read values when it is built.
		TableDescriptor reasonTable = reason.getReasonCodeLookupDef();
		// When there is no spinner, the definition is still built but is never bound.
		if (reason.reasonCodeSpinner != null) {
			FormPopulator.bindLookupQuery(activity, reason.mLayout, reason.reasonCodeSpinner, reasonTable);
		}
		reason.fillLayout();
	}

	/**
	 * Clearing the selection leaves the reason and the layout unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}	
}

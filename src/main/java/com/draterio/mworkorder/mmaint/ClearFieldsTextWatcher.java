/*
 * Text watcher for the material request form that blanks the loca_no, serial_no and lb_no fields
 * whenever the watched text changes, but only for a request with no activity definition.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;

final class ClearFieldsTextWatcher implements TextWatcher {
	
	final WorkOrderMaterialRequest request;
	
	ClearFieldsTextWatcher(WorkOrderMaterialRequest request) {
		this.request = request;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// Only a request whose mActivityDef is null is cleared; any exception from ViewBinder is
		// swallowed, so a failure on one field silently skips the rest.
		if (request.mActivityDef == null) {
			try {
				ViewBinder.setValue(R.id.mobile_material_requisition_line__loca_no, request.mLayout, "");
				ViewBinder.setValue(R.id.mobile_material_requisition_line__serial_no, request.mLayout, "");
				ViewBinder.setValue(R.id.mobile_material_requisition_line__lb_no, request.mLayout, "");
			} catch (Exception ex) {}
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}

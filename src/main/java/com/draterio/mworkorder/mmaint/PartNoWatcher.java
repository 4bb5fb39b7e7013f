/*
 * Keeps the material requisition page's part-dependent fields in step with the part number field
 * after each edit. It reads the part number and contract from the owning request's layout, queries
 * WorkOrderMaterialActions for the sync part and the sales part, and writes the results back
 * through ViewBinder.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.utilities.StringUtils;
import com.dorravo.architecture.services2.ViewBinder;

import java.util.Hashtable;

/**
 * Text listener for the part number on the material requisition page. If the part number is
 * changed this listener will update all dependent fields that is on the page.
 */
final class PartNoWatcher implements TextWatcher {

	/**
	 * Owning page; it supplies the layout, the contract, mActivityDef and the tracking, location
	 * and error helpers.
	 */
	final WorkOrderMaterialRequest request;

	PartNoWatcher(WorkOrderMaterialRequest addMaterialRequest) {
		this.request = addMaterialRequest;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Lookups run only while mActivityDef is null; otherwise edits change nothing.
		if (request.mActivityDef == null) {
			// Despite its name, woNo holds the value of the part number field.
			String woNo = (String) ViewBinder.getText(R.id.mobile_material_requisition_line__part_no, request.mLayout);
			String contract = (String) ViewBinder.getText(R.id.mobile_material_requisition_line__contract, request.mLayout);
			// The sales part lookup below uses the request's contract, not the contract shown in
			// the layout field.
			String newContract = request.contract;
			Hashtable<String, String> syncPart = WorkOrderMaterialActions.getSyncPart(woNo, contract);
			// An empty sync part result blanks the description, location, condition, serial and lb
			// fields. Errors while clearing are ignored, and processing continues.
			if (syncPart.isEmpty()) {
				try {
					// Part not found: clear all related fields
					ViewBinder.setText(R.id.mobile_sync_part__part_desc, request.mLayout, "");
					ViewBinder.setText(R.id.mobile_material_requisition_line__loca_no, request.mLayout, "");
					ViewBinder.setText(R.id.mobile_material_requisition_line__condition_code, request.mLayout, "");
					ViewBinder.setText(R.id.mobile_material_requisition_line__serial_no, request.mLayout, "");
					ViewBinder.setText(R.id.mobile_material_requisition_line__lb_no, request.mLayout, "");
				} catch (Exception err) {
					/* ignore */
				}
			}

			// Both values must be non-empty before the tracking, location and sales part updates
			// run.
			if (!StringUtils.isEmpty(woNo) && !StringUtils.isEmpty(contract)) {
				request.applyTrackingVisibility(woNo, contract, true);
				request.applyDefaultLocation(woNo, contract);
				Hashtable<String, String> salesPart = WorkOrderMaterialActions.getSalesPart(woNo, newContract);
				// A null sales part leaves the catalog fields as they were.
				if (salesPart != null) {
					String catalogNo = (String) salesPart.get("catalog_no");
					String listPrice = (String) salesPart.get("list_price");
					String catalogDesc = (String) salesPart.get("catalog_desc");
					// An empty catalog number blanks all three sales fields. Errors in either
					// branch go to traceError and are not rethrown.
					if (!StringUtils.isEmpty(catalogNo)) {
						try {
							ViewBinder.setText(R.id.mobile_material_requisition_line__catalog_no, request.mLayout, catalogNo);
							ViewBinder.setText(R.id.mobile_material_requisition_line__list_price, request.mLayout, listPrice);
							ViewBinder.setText(R.id.sales_part__catalog_desc, request.mLayout, catalogDesc);
						} catch (Exception err) {
							request.traceError(err);
						}
					} else {
						try {
							ViewBinder.setText(R.id.mobile_material_requisition_line__catalog_no, request.mLayout, "");
							ViewBinder.setText(R.id.mobile_material_requisition_line__list_price, request.mLayout, "");
							ViewBinder.setText(R.id.sales_part__catalog_desc, request.mLayout, "");
						} catch (Exception err) {
							request.traceError(err);
						}
					}
				}
			}
		}
	}
}

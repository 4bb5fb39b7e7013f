/*
 * Text watcher for the purchase request form. After each edit it reads the part number and
 * contract fields and asks the request screen to update condition code visibility.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;

final class PartContractWatcher implements TextWatcher
{
  final WorkOrderPurchaseRequest request;

  PartContractWatcher(WorkOrderPurchaseRequest p1)
  {
    request = p1;
  }

  public final void afterTextChanged(android.text.Editable editable)
  {
    // The refresh runs only when the request has no activity definition; otherwise edits are
    // ignored here. Both values are passed on even when empty.
    if (request.mActivityDef == null)
    {
      String part = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_purch_req_line__part_no), request.mLayout);
      String contract = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_purch_req_line__contract), request.mLayout);
      request.updateConditionCodeVisibility(part, contract);
    }
  }

  public final void beforeTextChanged(CharSequence p1, 
          int p2, int p3, int p4)
  {
  }

  public final void onTextChanged(CharSequence p1, 
          int p2, int p3, int p4)
  {
  }
}

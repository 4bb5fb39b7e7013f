/*
 * Text watcher for the work order returns form. After each edit it reads the part number and
 * contract fields. When both have values, it asks the returns screen to apply tracking visibility
 * for that pair.
 */
package com.draterio.mworkorder.mmaint;

import android.text.Editable;
import android.text.TextWatcher;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.StringUtils;

final class  ReturnPartWatcher implements TextWatcher
{

    final WorkOrderReturns returns;
	ReturnPartWatcher(WorkOrderReturns returns)
    {
        this.returns = returns;
    }

    public final void afterTextChanged(Editable callback)
    {
        String partNo = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_work_order_returns__part_no), returns.mLayout);
        String contract = ViewBinder.getControlValue(Integer.valueOf(R.id.mobile_work_order_returns__contract), returns.mLayout);
        // A half-filled pair does nothing, so visibility set from the last complete pair stays as
        // it was.
        if(!StringUtils.isNullOrEmpty(partNo) && !StringUtils.isNullOrEmpty(contract))
        {
            returns.applyTrackingVisibility(partNo, contract, true);
            return;
        } else
        {
            return;
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}

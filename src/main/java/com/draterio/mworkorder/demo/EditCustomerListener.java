/*
 * Dialog click handler that opens DemoCustomerUpdate in update mode for the customer shown in a
 * DemoCustomerPreview, keyed by the customer_id read from the preview's layout; exceptions go to
 * the preview's traceError.
 */
package com.draterio.mworkorder.demo;

import android.content.DialogInterface;
import android.content.Intent;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.constants.OperationType;

import java.util.HashMap;

final class EditCustomerListener implements DialogInterface.OnClickListener
{
   final DemoCustomerPreview preview;
   
   EditCustomerListener(DemoCustomerPreview act)
   {
      preview = act;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      try
      {
         HashMap<String, String> whereMember = new HashMap<String, String>();
         // customer_id is the only key passed, so the update screen has only this value to find
         // the record.
         whereMember.put("customer_id", ViewBinder.getFieldValue(R.id.customer__customer_id, preview.mLayout));
         Intent i = ActivityNavigator.createIntent(preview, DemoCustomerUpdate.class, OperationType.UPDATE, whereMember); 
         preview.startActivity(i);
      }
      catch (Exception e)
      {
         preview.traceError(e);
      }
   }
}

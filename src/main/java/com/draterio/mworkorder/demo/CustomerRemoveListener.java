/*
 * Dialog click handler that removes the customer shown in a DemoCustomerPreview. It copies obj_id,
 * obj_version and customer_id from the preview's layout into a delete WriteTransaction and
 * executes it with DemoCustomerList, then deletes the matching row from the local customer table.
 * On a successful local delete it shows a success toast and navigates to the preview's
 * nextActivity; otherwise it shows an error toast. Exceptions go to the preview's traceError.
 */
package com.draterio.mworkorder.demo;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.data.WriteOperation;
import com.dorravo.architecture.data.WriteTransaction;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.ActivityNavigator;

final class CustomerRemoveListener implements DialogInterface.OnClickListener
{
   final DemoCustomerPreview preview;

   CustomerRemoveListener(DemoCustomerPreview act)
   {
      preview = act;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      try
      {
         // Delete request for the customer.
         WriteTransaction mWriteRequest = new WriteTransaction("customer", WriteOperation.Delete);
         mWriteRequest.values.put("obj_id", ViewBinder.getFieldValue(R.id.customer__obj_id, preview.mLayout));
         mWriteRequest.values.put("obj_version", ViewBinder.getFieldValue(R.id.customer__obj_version, preview.mLayout));
         mWriteRequest.values.put("customer_id", ViewBinder.getFieldValue(R.id.customer__customer_id, preview.mLayout));
         // Called before the local delete below and whatever its outcome; that delete's
         // where-clause doubles single quotes in the id, e.g. a'b becomes customer_id='a''b'.
         mWriteRequest.execute(preview, DemoCustomerList.class);

         // Remove the customer row from the local database
         if (DatabaseAccess.deleteWhere("customer", "customer_id='" + String.valueOf(ViewBinder.getFieldValue(R.id.customer__customer_id, preview.mLayout)).replace("'", "''") + "'"))
         {
            Toast.makeText(preview, R.string.DemoRemoveCustomerSUCCESS, Toast.LENGTH_LONG).show();
            // Navigation happens only after the local delete reports success; on failure the user
            // stays on the preview.
            ActivityNavigator.navigateTo(preview, preview.nextActivity);
         }
         else
         {
            Toast.makeText(preview, R.string.DemoRemoveCustomerERROR, Toast.LENGTH_LONG).show();
         }
      }
      catch (Resources.NotFoundException e)
      {
         preview.traceError(e);
      }
      catch (Exception e)
      {
         preview.traceError(e);
      }
   }
}

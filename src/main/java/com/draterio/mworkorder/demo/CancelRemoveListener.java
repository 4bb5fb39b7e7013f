/*
 * Dialog click handler that shows a long toast on the owning DemoCustomerPreview saying the remove
 * was cancelled; any exception from the toast goes to the preview's traceError.
 */
package com.draterio.mworkorder.demo;

import android.content.DialogInterface;
import android.widget.Toast;

final class CancelRemoveListener implements DialogInterface.OnClickListener
{
   final DemoCustomerPreview preview;
   
   CancelRemoveListener(DemoCustomerPreview act)
   {
      preview = act;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      try
      {
         Toast.makeText(preview, "User cancelled remove process!", Toast.LENGTH_LONG).show();
      }
      catch (Exception e)
      {
         preview.traceError(e);
      }
   }
}

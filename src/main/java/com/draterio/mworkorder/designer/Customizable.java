/*
 * Contract for screens that supply a layout name, a form definition and capability bits; the flags
 * are distinct powers of two, so they can be combined with OR.
 */
package com.draterio.mworkorder.designer;

import com.dorravo.architecture.data.TransactionGroup;

public interface Customizable
{
   static final int APP_FLAGS_READ_ONLY = 0x00000001;
   static final int APP_FLAGS_EDITABLE = 0x00000002;
   static final int APP_FLAGS_SHOWS_LABELS = 0x00000004;

   public String getLayoutName();
   
   public TransactionGroup getFormDef();
   
   public int getCapabilityFlags();
}

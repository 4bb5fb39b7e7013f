/*
 * Record field that holds one OverDeliveryEnumeration$Enum. setStringValue parses text into the
 * inherited value through parseString, toString returns the constant's value string, and
 * createSibling builds further instances from a ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class OverDeliveryEnumeration extends EnumRecord {

   public static final OverDeliveryEnumeration$Enum check = OverDeliveryEnumeration$Enum.CHECK;
   public static final OverDeliveryEnumeration$Enum noCheck = OverDeliveryEnumeration$Enum.NO_CHECK;
   
   public OverDeliveryEnumeration() {
      super();
   }
   
   private OverDeliveryEnumeration(ParameterInfo info) {
      super(info);
   }
   
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new OverDeliveryEnumeration(info);
   }
   
   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // On a failed parse the assignment, the cache clearing and flag 4 are all skipped; null or
      // empty input stores null.
      try {
         this.value = OverDeliveryEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure parseFailure) {
         throwIllegalValue(value);
      }
   }
   
   /**
    * Gives "CHECK" or "NO_CHECK", or null when no value is set.
    */
   @Override
   public final String toString() {
     OverDeliveryEnumeration$Enum enumInstance = (OverDeliveryEnumeration$Enum)getValue();
     if (enumInstance == null) {
       return null;
     }
     return enumInstance.getValue();
   }
}

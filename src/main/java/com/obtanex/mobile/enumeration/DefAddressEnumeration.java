/*
 * Record field holding one of the two DefAddressEnumeration$Enum constants. Text input goes
 * through parseString, and toString reports the stored constant's symbolic value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DefAddressEnumeration extends EnumRecord {

   public final static DefAddressEnumeration$Enum defaultAddressNo = DefAddressEnumeration$Enum.NO;
   public final static DefAddressEnumeration$Enum defaultAddressYes = DefAddressEnumeration$Enum.YES;

   public DefAddressEnumeration() {
   }

   private DefAddressEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Produces a new field of this type for the given parameter info.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DefAddressEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Stores the parsed constant before clearCachedValue runs. Empty or null text stores null
      // and still adds flag 4.
      try {
         this.value = DefAddressEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Returns null when no value is set; otherwise returns "NO" or "YES".
      DefAddressEnumeration$Enum enumeration = (DefAddressEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

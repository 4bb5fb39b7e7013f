/*
 * Record field wrapping the DefSalesPartEnumeration$Enum constants. setStringValue parses symbolic
 * text into a constant, and toString converts the stored constant back into that text.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DefSalesPartEnumeration extends EnumRecord {

   public final static DefSalesPartEnumeration$Enum defSalesPartNo = DefSalesPartEnumeration$Enum.NO;
   public final static DefSalesPartEnumeration$Enum defSalesPartYes = DefSalesPartEnumeration$Enum.YES;

   public DefSalesPartEnumeration() {
   }

   private DefSalesPartEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Creates another field of this same type for the given parameter info.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DefSalesPartEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Null or empty text stores null. In every successful case the cache is cleared after the
      // new value is set, and flag 4 is added.
      try {
         this.value = DefSalesPartEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Expects the inherited value to be a DefSalesPartEnumeration$Enum. Gives null when unset,
      // otherwise "NO" or "YES".
      DefSalesPartEnumeration$Enum enumeration = (DefSalesPartEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

/*
 * Adapts the freeze-flag constants to a record field. setStringValue parses text into a constant
 * held in the inherited value, and toString gives back that constant's value name, or null when
 * none is held.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class FreezeFlagEnumeration extends EnumRecord {

   public FreezeFlagEnumeration() {
   }

   private FreezeFlagEnumeration(final ParameterInfo fieldContext) {
      super(fieldContext);
   }

   /**
    * Returns a new field of this same type tied to the given context through the private
    * constructor.
    */
   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new FreezeFlagEnumeration(context);
   }

   /**
    * Only a successful parse assigns value, clears the cache and adds flag 4, in that order. Null
    * or empty parses to null and is stored, while unmatched text skips all three steps and passes
    * the raw string to throwIllegalValue.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = FreezeFlagEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   @Override
   public String toString() {
      final FreezeFlagEnumeration$Enum enumValue = (FreezeFlagEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final FreezeFlagEnumeration$Enum freeOption = FreezeFlagEnumeration$Enum.FREE;
   public static final FreezeFlagEnumeration$Enum frozenOption = FreezeFlagEnumeration$Enum.FROZEN;
  
}

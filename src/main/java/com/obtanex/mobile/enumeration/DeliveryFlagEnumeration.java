/*
 * Record field for the delivery-pattern flag. Input text is turned into a
 * DeliveryFlagEnumeration$Enum instance by parseString, and toString reports the stored instance's
 * camel-case value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DeliveryFlagEnumeration extends EnumRecord {

   public final static DeliveryFlagEnumeration$Enum doNotUseDeliveryPattern = DeliveryFlagEnumeration$Enum.DO_NOT_USE_DELIVERY_PATTERN;
   public final static DeliveryFlagEnumeration$Enum useDeliveryPattern = DeliveryFlagEnumeration$Enum.USE_DELIVERY_PATTERN;

   public DeliveryFlagEnumeration() {
   }

   private DeliveryFlagEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Supplies a new field of this type for the given parameter info.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DeliveryFlagEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Accepts camel-case values such as "DoNotUseDeliveryPattern", in any case. Null or empty
      // text stores null and still clears the cache and adds flag 4.
      try {
         this.value = DeliveryFlagEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Returns null when nothing is stored; otherwise returns e.g. "UseDeliveryPattern".
      DeliveryFlagEnumeration$Enum enumeration = (DeliveryFlagEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

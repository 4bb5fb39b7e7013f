/*
 * Record field holding a DeliveryReminderEnumeration$Enum constant. setStringValue parses symbolic
 * text into a constant, and toString returns the stored constant's symbolic value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DeliveryReminderEnumeration extends EnumRecord {

   public final static DeliveryReminderEnumeration$Enum noDeliveryReminder = DeliveryReminderEnumeration$Enum.NO_DELIVERY_REMINDER;
   public final static DeliveryReminderEnumeration$Enum printDelivReminder = DeliveryReminderEnumeration$Enum.PRINT_DELIV_REMINDER;

   public DeliveryReminderEnumeration() {
   }

   private DeliveryReminderEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Returns a fresh field of this type for the given parameter info.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DeliveryReminderEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Text is parsed by symbolic value, not by database code, so "DELIVREM" is rejected. Null or
      // empty input stores null, clears the cache and adds flag 4.
      try {
         this.value = DeliveryReminderEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Casts the inherited value to this enum type. Null yields null, and a set value yields e.g.
      // "NO_DELIVERY_REMINDER".
      DeliveryReminderEnumeration$Enum enumeration = (DeliveryReminderEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

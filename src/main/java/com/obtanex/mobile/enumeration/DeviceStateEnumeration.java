/*
 * Record field holding a device state. Text goes through DeviceStateEnumeration$Enum.parseString
 * into one of the two constants, and toString turns the constant back into its symbolic value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DeviceStateEnumeration extends EnumRecord {

   public final static DeviceStateEnumeration$Enum active = DeviceStateEnumeration$Enum.ACTIVE;
   public final static DeviceStateEnumeration$Enum disabled = DeviceStateEnumeration$Enum.DISABLED;

   public DeviceStateEnumeration() {
   }

   private DeviceStateEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Creates another device-state field for the given parameter info.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DeviceStateEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // "active" stores ACTIVE. Null or empty text stores null and still clears the cache and adds
      // flag 4.
      try {
         this.value = DeviceStateEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Returns null when unset, otherwise "ACTIVE" or "DISABLED".
      DeviceStateEnumeration$Enum enumeration = (DeviceStateEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

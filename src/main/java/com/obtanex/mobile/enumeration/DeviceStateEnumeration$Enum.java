/*
 * Defines two device-state constants whose symbolic value and database code are the same string,
 * so both parsers accept identical text. Each instance is numbered and appended to a static list
 * when constructed. Lookups and readResolve use that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DeviceStateEnumeration$Enum implements Serializable {

   /**
    * Must be initialized before ACTIVE and DISABLED, because their constructors append here and
    * increment nextOrdinal.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static DeviceStateEnumeration$Enum ACTIVE = new DeviceStateEnumeration$Enum("ACTIVE", "ACTIVE", "Active");
   public final static DeviceStateEnumeration$Enum DISABLED = new DeviceStateEnumeration$Enum("DISABLED", "DISABLED", "Disabled");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private DeviceStateEnumeration$Enum(String value, String dbValue, String displayText) {
      // ACTIVE gets ordinal 0 and DISABLED gets 1, which are also their indices in entries.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Null or empty input gives null. "disabled" returns DISABLED because matching ignores case; an
    * unknown state throws ParseFailure.
    */
   public static DeviceStateEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeviceStateEnumeration$Enum entry1 = (DeviceStateEnumeration$Enum)entries.get(entry);
            if (entry1.getDatabaseValue().equalsIgnoreCase(str)) {
               return entry1;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   /**
    * Because value and code coincide, this returns the same result as parseDatabaseString for any
    * input.
    */
   public static DeviceStateEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeviceStateEnumeration$Enum entry1 = (DeviceStateEnumeration$Enum)entries.get(entry);
            if (entry1.getValue().equalsIgnoreCase(str)) {
               return entry1;
            }
         }

         throw new ParseFailure("Illegal Value");
      } else {
         return null;
      }
   }

   /**
    * Returns the registered instance with this ordinal, so a deserialized ACTIVE is the shared
    * ACTIVE object.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * DISABLED against ACTIVE gives 1 - 0 = 1.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((DeviceStateEnumeration$Enum)obj).ordinal;
   }

   public final String getDatabaseValue() {
      return this.dbValue;
   }
   public final String getDisplayText() {
      return this.displayText;
   }
   public final String getValue() {
      return this.value;
   }

   /**
    * Returns "ACTIVE" or "DISABLED".
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

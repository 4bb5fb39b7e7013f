/*
 * Defines two delivery-reminder constants, each with a symbolic value, a database code
 * ("NODELIVREM" or "DELIVREM") and a display label. Building an instance assigns the next ordinal
 * and registers it in a static list. The two parsers search that list by value or by code, and
 * readResolve uses it to return the canonical instance after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DeliveryReminderEnumeration$Enum implements Serializable {

   /**
    * Kept above the constants, since static fields initialize in textual order and the constructor
    * needs both the list and the counter to exist.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static DeliveryReminderEnumeration$Enum NO_DELIVERY_REMINDER = new DeliveryReminderEnumeration$Enum("NO_DELIVERY_REMINDER", "NODELIVREM", "No Delivery Reminder");
   public final static DeliveryReminderEnumeration$Enum PRINT_DELIV_REMINDER = new DeliveryReminderEnumeration$Enum("PRINT_DELIV_REMINDER", "DELIVREM", "Print Deliv Reminder");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private DeliveryReminderEnumeration$Enum(String value, String dbValue, String displayText) {
      // NO_DELIVERY_REMINDER takes ordinal 0 and PRINT_DELIV_REMINDER takes 1, the same as their
      // entries indices.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Null or empty input returns null. Codes match ignoring case, so "delivrem" gives
    * PRINT_DELIV_REMINDER; an unmatched code throws ParseFailure.
    */
   public static DeliveryReminderEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeliveryReminderEnumeration$Enum entry1 = (DeliveryReminderEnumeration$Enum)entries.get(entry);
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
    * Scans by symbolic value ignoring case: "no_delivery_reminder" returns NO_DELIVERY_REMINDER.
    */
   public static DeliveryReminderEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeliveryReminderEnumeration$Enum entry1 = (DeliveryReminderEnumeration$Enum)entries.get(entry);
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
    * Maps a deserialized object back to the registered constant with the same ordinal, so
    * comparisons by reference still hold.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * Ordinal difference: NO_DELIVERY_REMINDER against PRINT_DELIV_REMINDER is -1.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((DeliveryReminderEnumeration$Enum)obj).ordinal;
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
    * Returns the symbolic value, e.g. "PRINT_DELIV_REMINDER".
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

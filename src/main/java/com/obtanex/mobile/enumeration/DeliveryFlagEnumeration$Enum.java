/*
 * Defines two delivery-pattern constants whose symbolic values are camel case
 * ("UseDeliveryPattern"), while their database codes are upper-case words ("USEDELIVERY"). Each
 * instance gets an ordinal and is added to a static list at construction. Parsing by value or by
 * code walks that list, and readResolve picks from it by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DeliveryFlagEnumeration$Enum implements Serializable {

   /**
    * Must precede the constant declarations, because the constructors add to this list and bump
    * nextOrdinal while the class initializes.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static DeliveryFlagEnumeration$Enum DO_NOT_USE_DELIVERY_PATTERN = new DeliveryFlagEnumeration$Enum("DoNotUseDeliveryPattern", "NODELIVERY", "Do Not Use Delivery Pattern");
   public final static DeliveryFlagEnumeration$Enum USE_DELIVERY_PATTERN = new DeliveryFlagEnumeration$Enum("UseDeliveryPattern", "USEDELIVERY", "Use Delivery Pattern");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private DeliveryFlagEnumeration$Enum(String value, String dbValue, String displayText) {
      // DO_NOT_USE_DELIVERY_PATTERN is ordinal 0 and USE_DELIVERY_PATTERN is 1, equal to their
      // list positions.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Null or empty input returns null. The database code comparison ignores case, so "usedelivery"
    * returns USE_DELIVERY_PATTERN and an unknown code throws ParseFailure.
    */
   public static DeliveryFlagEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeliveryFlagEnumeration$Enum entry1 = (DeliveryFlagEnumeration$Enum)entries.get(entry);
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
    * Compares against the camel-case value ignoring case, so "usedeliverypattern" matches, but the
    * constant name "USE_DELIVERY_PATTERN" does not, because of its underscores.
    */
   public static DeliveryFlagEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DeliveryFlagEnumeration$Enum entry1 = (DeliveryFlagEnumeration$Enum)entries.get(entry);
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
    * Resolves a deserialized instance to the registered one at the same ordinal.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * USE_DELIVERY_PATTERN against DO_NOT_USE_DELIVERY_PATTERN gives 1 - 0 = 1.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((DeliveryFlagEnumeration$Enum)obj).ordinal;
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
    * Returns the camel-case symbolic value.
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

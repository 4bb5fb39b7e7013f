/*
 * Holds the two over-delivery settings as constants, CHECK with ordinal 0 and NO_CHECK with
 * ordinal 1, and registers each in the static entries list as it is built. That list backs both
 * case-insensitive parsers, readResolve and compareTo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OverDeliveryEnumeration$Enum implements Serializable {

   /**
    * Must come before the constants so the list already exists when their constructors append to
    * it.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   public static final OverDeliveryEnumeration$Enum CHECK =
      new OverDeliveryEnumeration$Enum("CHECK", "CHECK", "Check");
   public static final OverDeliveryEnumeration$Enum NO_CHECK =
      new OverDeliveryEnumeration$Enum("NO_CHECK", "NO_CHECK", "No Check");
   
   private final int    ordinal;
   private       String value;
   private       String dbValue;
   private       String displayText;
   
   private OverDeliveryEnumeration$Enum(String value, String dbValue, String displayText) {
      // The ordinal is taken before the append, so it equals this instance's index in entries,
      // which readResolve depends on.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }
   
   /**
    * Null or empty input returns null; any other unmatched text, such as "NONE", throws
    * ParseFailure.
    */
   public static OverDeliveryEnumeration$Enum parseDatabaseString(String databaseStr) throws ParseFailure {
      if (databaseStr == null || databaseStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OverDeliveryEnumeration$Enum entry = (OverDeliveryEnumeration$Enum)entries.get(i);
         if (entry.getDatabaseValue().equalsIgnoreCase(databaseStr))
            return entry;
      }
      throw new ParseFailure("Illegal Database Value");
   }
   
   public static OverDeliveryEnumeration$Enum parseString(String valueStr) throws ParseFailure {
      if (valueStr == null || valueStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OverDeliveryEnumeration$Enum entry = (OverDeliveryEnumeration$Enum)entries.get(i);
         if (entry.getValue().equalsIgnoreCase(valueStr))
            return entry;
      }
      throw new ParseFailure("Illegal Value");
   }
   
   /**
    * Swaps a deserialized copy for the registered constant with the same ordinal, so each setting
    * keeps a single instance.
    */
   private Object readResolve() {
      return entries.get(this.ordinal);
   }
   
   /**
    * For example, NO_CHECK.compareTo(CHECK) is 1 - 0 = 1.
    */
   public final int compareTo(Object o) {
      return this.ordinal - ((OverDeliveryEnumeration$Enum)o).ordinal;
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
   
   @Override
   public final String toString() {
      return getValue();
   }
}

/*
 * Defines two yes/no constants for a default-address setting, each holding a symbolic value, a
 * numeric database code ("1" or "2") and a display label. Construction numbers the instances and
 * registers them in a static list. Both parsers and readResolve look instances up in that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DefAddressEnumeration$Enum implements Serializable {

   /**
    * Has to be initialized before NO and YES, since their constructors add to this list and
    * advance the counter during static initialization.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static DefAddressEnumeration$Enum NO = new DefAddressEnumeration$Enum("NO", "1", "No");
   public final static DefAddressEnumeration$Enum YES = new DefAddressEnumeration$Enum("YES", "2", "Yes");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private DefAddressEnumeration$Enum(String value, String dbValue, String displayText) {
      // NO receives ordinal 0 and YES ordinal 1, which are also their positions in entries.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Returns null for null or empty input. Otherwise the database code is matched ignoring case:
    * "2" returns YES, and "3" throws ParseFailure.
    */
   public static DefAddressEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DefAddressEnumeration$Enum entry1 = (DefAddressEnumeration$Enum)entries.get(entry);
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
    * Matches the symbolic value ignoring case, so "yes" returns YES. Null or empty input gives
    * null, and anything else unmatched throws.
    */
   public static DefAddressEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DefAddressEnumeration$Enum entry1 = (DefAddressEnumeration$Enum)entries.get(entry);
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
    * Returns the registered instance at this ordinal, so a deserialized NO is the same object as
    * DefAddressEnumeration$Enum.NO.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * Subtracts ordinals: YES against NO is 1 - 0 = 1.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((DefAddressEnumeration$Enum)obj).ordinal;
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
    * Gives the symbolic value, e.g. "NO".
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

/*
 * Defines two yes/no constants for a default sales-part setting, each with a symbolic value, a
 * database code ("1" or "2") and a label. The constructor assigns increasing ordinals and appends
 * each instance to a shared list. The parsers search that list by code or by value, and
 * readResolve maps deserialized objects back onto it.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DefSalesPartEnumeration$Enum implements Serializable {

   /**
    * Declared ahead of the constants on purpose: if the constants were initialized first, their
    * constructors would find this list still null.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static DefSalesPartEnumeration$Enum NO = new DefSalesPartEnumeration$Enum("NO", "1", "No");
   public final static DefSalesPartEnumeration$Enum YES = new DefSalesPartEnumeration$Enum("YES", "2", "Yes");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private DefSalesPartEnumeration$Enum(String value, String dbValue, String displayText) {
      // NO gets ordinal 0 and YES gets 1, matching their indices in entries, which readResolve
      // depends on.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Empty or null input gives null. A case-insensitive match on the database code, such as "1",
    * returns NO; any other code throws ParseFailure.
    */
   public static DefSalesPartEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DefSalesPartEnumeration$Enum entry1 = (DefSalesPartEnumeration$Enum)entries.get(entry);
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
    * Looks up by symbolic value regardless of case: "No" returns NO, and an unmatched non-empty
    * string throws.
    */
   public static DefSalesPartEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            DefSalesPartEnumeration$Enum entry1 = (DefSalesPartEnumeration$Enum)entries.get(entry);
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
    * Swaps a deserialized instance for the registered one with the same ordinal, preserving one
    * object per constant.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * Returns the ordinal difference, so NO against YES gives -1. A
    * non-DefSalesPartEnumeration$Enum argument fails the cast.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((DefSalesPartEnumeration$Enum)obj).ordinal;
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
    * Returns the symbolic value rather than the display label.
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

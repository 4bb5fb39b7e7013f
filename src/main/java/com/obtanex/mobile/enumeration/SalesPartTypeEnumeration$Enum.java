/*
 * Maps four part kinds between a symbolic name, a short database code and display text. Both parse
 * methods scan a registry filled in declaration order. The same list also supplies the ordinals
 * used for comparison and for restoring the single shared instance after deserialization. Text
 * typed by a user or sent to a view goes through parseString and getValue. Database text goes
 * through parseDatabaseString and getDatabaseValue.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SalesPartTypeEnumeration$Enum implements Serializable {
    
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   /**
    * Construction order fixes the ordinals: COMPONENT_PART 0, INVENTORY_PART 1, NON_INVENTORY_PART
    * 2, PACKAGE_PART 3.
    */
   public static final SalesPartTypeEnumeration$Enum COMPONENT_PART = new SalesPartTypeEnumeration$Enum("COMPONENT_PART", "KOMP", "Component part");
   public static final SalesPartTypeEnumeration$Enum INVENTORY_PART = new SalesPartTypeEnumeration$Enum("INVENTORY_PART", "INV", "Inventory part");
   public static final SalesPartTypeEnumeration$Enum NON_INVENTORY_PART = new SalesPartTypeEnumeration$Enum("NON_INVENTORY_PART", "NON", "Non inventory part");
   public static final SalesPartTypeEnumeration$Enum PACKAGE_PART = new SalesPartTypeEnumeration$Enum("PACKAGE_PART", "PKG", "Package part");
   
   private final int ordinal = nextOrdinal++;

   private String value;
   private String dbValue;
   private String displayText;
   
   private SalesPartTypeEnumeration$Enum(String value, String dbValue, String displayText) {
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   public static SalesPartTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
       
      if (dbValue == null  ||  dbValue.length() == 0) {
         return null;
      }
      SalesPartTypeEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (SalesPartTypeEnumeration$Enum)entries.get(i);
         // Compares only against the short code: "inv" resolves to INVENTORY_PART, while
         // "INVENTORY_PART" matches no code and falls through to the exception.
         if (result.getDatabaseValue().equalsIgnoreCase(dbValue)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Database Value");
   }        
   
   public static SalesPartTypeEnumeration$Enum parseString(String value) throws ParseFailure {
       
      if (value == null  ||  value.length() == 0) {
         return null;
      }
      SalesPartTypeEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (SalesPartTypeEnumeration$Enum)entries.get(i);
         if (result.getValue().equalsIgnoreCase(value)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Value");
   }
   
   // For java serialization
   private Object readResolve() {
       // The serialized form keeps the ordinal. On reading, this swaps in the registered instance
       // at that index, so each constant stays a single object and == keeps working. This relies
       // on the constants being declared in the same order when the object is written and when it
       // is read.
       return entries.get(ordinal); 
   } 

   public final int compareTo(Object o) { 
       // Negative when this constant is declared earlier: COMPONENT_PART against PACKAGE_PART
       // gives 0 - 3 = -3. An argument of another type fails the cast with ClassCastException.
       return ordinal - ((SalesPartTypeEnumeration$Enum)o).ordinal; 
   }
   
   public final String getDatabaseValue() {
      return dbValue;
   }
   
   public final String getDisplayText() {
      return displayText;
   }

   public final String getValue() {
      return value;
   }
   
   public final String toString() {
      return getValue();
   }   
   

}

/*
 * Defines a fixed set of two serializable constants, each holding a symbolic value, a database
 * value and display text, and turns strings back into those constants by case-insensitive lookup
 * in a shared registry. Each constant adds itself to the registry as it is built, so its ordinal
 * equals its index there. Ordering and deserialization both depend on that index. The companion
 * EnumRecord subclass sets its value through parseString and prints it through getValue, so the
 * symbolic value is the text that round-trips.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SalesPartTaxableEnumeration$Enum implements Serializable {
    
   /**
    * Declared before the constants so the list already exists when their constructors call add;
    * declared after them, static initialization would reach add on null.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   public static final SalesPartTaxableEnumeration$Enum NO_SALES_TAX = new SalesPartTaxableEnumeration$Enum("NO_SALES_TAX", "No sales tax", "No sales tax");
   public static final SalesPartTaxableEnumeration$Enum USE_SALES_TAX = new SalesPartTaxableEnumeration$Enum("USE_SALES_TAX", "Use sales tax", "Use sales tax");
   
   /**
    * Instance initializers run before the constructor body, so NO_SALES_TAX gets 0 and
    * USE_SALES_TAX gets 1, matching their positions in entries.
    */
   private final int ordinal = nextOrdinal++;

   private String value;
   private String dbValue;
   private String displayText;
   
   private SalesPartTaxableEnumeration$Enum(String value, String dbValue, String displayText) {
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   public static SalesPartTaxableEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
       
      // Null or empty input gives null rather than an exception, so a blank column maps to no
      // constant.
      if (dbValue == null  ||  dbValue.length() == 0) {
         return null;
      }
      SalesPartTaxableEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (SalesPartTaxableEnumeration$Enum)entries.get(i);
         // Matches the whole string, ignoring case: "no SALES tax" resolves to NO_SALES_TAX, but
         // "No sales" throws.
         if (result.getDatabaseValue().equalsIgnoreCase(dbValue)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Database Value");
   }        
   
   public static SalesPartTaxableEnumeration$Enum parseString(String value) throws ParseFailure {
       
      if (value == null  ||  value.length() == 0) {
         return null;
      }
      SalesPartTaxableEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (SalesPartTaxableEnumeration$Enum)entries.get(i);
         if (result.getValue().equalsIgnoreCase(value)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Value");
   }
   
   // For java serialization
   private Object readResolve() {
       return entries.get(ordinal); 
   } 

   public final int compareTo(Object o) { 
       return ordinal - ((SalesPartTaxableEnumeration$Enum)o).ordinal; 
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

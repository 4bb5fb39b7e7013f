/*
 * Represents a two-valued invoice rule as serializable constants whose symbolic value, database
 * value and display text are resolved by scanning a registry. Constructors append to that registry
 * in declaration order, so a constant's ordinal is its list index. Both parse methods and
 * readResolve rely on that index. The EnumRecord subclass parses incoming text through
 * parseString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ScInvoiceRuleEnumeration$Enum implements Serializable {
    
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   public static final ScInvoiceRuleEnumeration$Enum POST = new ScInvoiceRuleEnumeration$Enum("POST", "POST", "Post");
   /**
    * Built second, so PRIOR has ordinal 1 and POST has 0, and compareTo places POST before PRIOR.
    */
   public static final ScInvoiceRuleEnumeration$Enum PRIOR = new ScInvoiceRuleEnumeration$Enum("PRIOR", "PRIOR", "Prior");
   
   private final int ordinal = nextOrdinal++;

   private String value;
   private String dbValue;
   private String displayText;
   
   private ScInvoiceRuleEnumeration$Enum(String value, String dbValue, String displayText) {
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   public static ScInvoiceRuleEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
       
      // Blank input means no value: null is returned and no ParseFailure is thrown.
      if (dbValue == null  ||  dbValue.length() == 0) {
         return null;
      }
      ScInvoiceRuleEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScInvoiceRuleEnumeration$Enum)entries.get(i);
         if (result.getDatabaseValue().equalsIgnoreCase(dbValue)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Database Value");
   }        
   
   public static ScInvoiceRuleEnumeration$Enum parseString(String value) throws ParseFailure {
       
      if (value == null  ||  value.length() == 0) {
         return null;
      }
      ScInvoiceRuleEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScInvoiceRuleEnumeration$Enum)entries.get(i);
         // The comparison ignores case, so "prior" and "Prior" both give PRIOR. Anything else
         // reaches the throw below.
         if (result.getValue().equalsIgnoreCase(value)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Value");
   }
   
   // For java serialization
   private Object readResolve() {
       // Deserialization would otherwise create a second POST or PRIOR object. Returning the
       // registry entry at the stored ordinal keeps identity checks valid.
       return entries.get(ordinal); 
   } 

   public final int compareTo(Object o) { 
       return ordinal - ((ScInvoiceRuleEnumeration$Enum)o).ordinal; 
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
      // The symbolic value is returned, so the output is exactly what parseString accepts back.
      return getValue();
   }   
   

}

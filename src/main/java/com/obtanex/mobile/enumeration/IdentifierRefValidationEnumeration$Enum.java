/*
 * Provides two serializable constants whose value names equal their database strings, each also
 * carrying a display text. Creating an instance takes the next ordinal and appends the instance to
 * a static list, keeping ordinal and list index the same. The parse methods look up that list
 * case-insensitively. readResolve returns the listed instance at a deserialized copy's ordinal, so
 * references stay identical.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class IdentifierRefValidationEnumeration$Enum implements Serializable
{
  
   /**
    * Null or empty gives null; otherwise "katakana" returns KATAKANA, and a string matching
    * neither database value throws ParseFailure.
    */
   public static IdentifierRefValidationEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < IdentifierRefValidationEnumeration$Enum.entries.size(); ++i) {
            final IdentifierRefValidationEnumeration$Enum e = (IdentifierRefValidationEnumeration$Enum)IdentifierRefValidationEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Because value names and database strings are identical here, this gives the same result as
    * parseDatabaseString for any input, only with a different ParseFailure message.
    */
   public static IdentifierRefValidationEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < IdentifierRefValidationEnumeration$Enum.entries.size(); ++i) {
            final IdentifierRefValidationEnumeration$Enum e = (IdentifierRefValidationEnumeration$Enum)IdentifierRefValidationEnumeration$Enum.entries.get(i);
            if (e.getValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Value");
      }
   }
  
  
   private Object readResolve() {
      return entries.get(ordinal);
   }
  
   /**
    * KATAKANA was created first, so KATAKANA against NONE gives 0 - 1 = -1.
    */
   public int compareTo(final Object o) {
      return ordinal - ((IdentifierRefValidationEnumeration$Enum)o).ordinal;
   }
   public String getDatabaseValue() {
      return dbValue;      
   }
   public String getDisplayText() { 
      return displayText;     
   }
   public String getValue() {
      return value;
   }
   public String toString() {
      return getValue();
   }

   private IdentifierRefValidationEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   private String   value;
   private String   dbValue;
   private String   displayText;
   /**
    * Set by the field initializer before the constructor body appends the instance, so it equals
    * that instance's index in entries, which readResolve relies on.
    */
   private final int ordinal = nextOrdinal++;
   /**
    * Placed above the constants because static fields initialize in textual order and each
    * constructor needs the list to exist.
    */
   private static int nextOrdinal = 0;
   private static List entries = new ArrayList();
   
   public final static IdentifierRefValidationEnumeration$Enum KATAKANA = new IdentifierRefValidationEnumeration$Enum("KATAKANA", "KATAKANA", "Katakana");
   public final static IdentifierRefValidationEnumeration$Enum NONE = new IdentifierRefValidationEnumeration$Enum("NONE", "NONE", "None");
}

/*
 * Holds a fixed pair of serializable constants, each carrying a value name, a database string and
 * a display text. Each constructor call appends the new instance to a static list, so an
 * instance's ordinal equals its index there. The two parse methods scan that list
 * case-insensitively, and readResolve swaps a deserialized copy for the listed instance at the
 * same ordinal, so identity comparisons against FALSE and TRUE keep working.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FndBooleanEnumeration$Enum implements Serializable {

   /**
    * Null or empty input gives null rather than an error; a string matching no database value
    * throws ParseFailure.
    */
   public static FndBooleanEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < FndBooleanEnumeration$Enum.entries.size(); ++i) {
            final FndBooleanEnumeration$Enum e = (FndBooleanEnumeration$Enum)FndBooleanEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Compares with the value name, not the database string, so "true" returns TRUE while "yes"
    * throws ParseFailure.
    */
   public static FndBooleanEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < FndBooleanEnumeration$Enum.entries.size(); ++i) {
            final FndBooleanEnumeration$Enum e = (FndBooleanEnumeration$Enum)FndBooleanEnumeration$Enum.entries.get(i);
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
    * Orders by creation, so FALSE against TRUE gives 0 - 1 = -1.
    */
   public int compareTo(final Object o) {
      return ordinal - ((FndBooleanEnumeration$Enum)o).ordinal;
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
   private FndBooleanEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   String   value;
   private String   dbValue;
   private String   displayText;
   private final int ordinal = nextOrdinal++;
   /**
    * These statics must stay declared above the constants, because static fields initialize in
    * textual order and each constructor call needs entries to exist already.
    */
   private static int nextOrdinal = 0;
   private static List entries = new ArrayList();

   public final static FndBooleanEnumeration$Enum FALSE = new FndBooleanEnumeration$Enum("FALSE", "FALSE", "False");
   public final static FndBooleanEnumeration$Enum TRUE = new FndBooleanEnumeration$Enum("TRUE", "TRUE", "True");
}

/*
 * Supplies two serializable constants, EXEMPT and INCLUDE, each holding a value name, a database
 * string and a display text. Each constructor appends its instance to a static list as the ordinal
 * is drawn, so ordinal and list index always agree. Both parse methods scan the list
 * case-insensitively. readResolve maps a deserialized copy back to the listed instance by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class IntrastatExemptEnumeration$Enum implements Serializable
{
  
   /**
    * Null or empty returns null, and "include" returns INCLUDE; text matching no database string
    * throws ParseFailure.
    */
   public static IntrastatExemptEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < IntrastatExemptEnumeration$Enum.entries.size(); ++i) {
            final IntrastatExemptEnumeration$Enum e = (IntrastatExemptEnumeration$Enum)IntrastatExemptEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Compares value names; since the names equal the database strings here, results match
    * parseDatabaseString.
    */
   public static IntrastatExemptEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < IntrastatExemptEnumeration$Enum.entries.size(); ++i) {
            final IntrastatExemptEnumeration$Enum e = (IntrastatExemptEnumeration$Enum)IntrastatExemptEnumeration$Enum.entries.get(i);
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
  
   public int compareTo(final Object o) {
      // EXEMPT has ordinal 0 and INCLUDE has 1, so EXEMPT against INCLUDE gives -1.
      return ordinal - ((IntrastatExemptEnumeration$Enum)o).ordinal;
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

   private IntrastatExemptEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   private String   value;
   private String   dbValue;
   private String   displayText;
   /**
    * Assigned before the constructor body runs, so it equals the index at which this instance is
    * appended to entries.
    */
   private final int ordinal = nextOrdinal++;
   /**
    * Kept above the constants; moving it below would run the constructors before entries exists.
    */
   private static int nextOrdinal = 0;
   private static List entries = new ArrayList();

   public final static IntrastatExemptEnumeration$Enum EXEMPT = new IntrastatExemptEnumeration$Enum("EXEMPT", "EXEMPT", "Exempt");
   public final static IntrastatExemptEnumeration$Enum INCLUDE = new IntrastatExemptEnumeration$Enum("INCLUDE", "INCLUDE", "Include");
}

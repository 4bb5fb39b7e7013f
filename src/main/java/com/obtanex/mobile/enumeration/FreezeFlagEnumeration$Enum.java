/*
 * Defines the two freeze-flag constants, FREE and FROZEN, as serializable instances with a value
 * name, a database string and a display text. Construction adds each one to a static list in
 * creation order, and the instance's ordinal records that same position. Parsing walks the list
 * and compares strings without regard to case. readResolve uses the ordinal to return the listed
 * instance after deserialization, so deserialized values compare equal by identity.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FreezeFlagEnumeration$Enum implements Serializable
{
  
   /**
    * Returns null for null or empty input; an unmatched string throws ParseFailure without any
    * attempt on the value names.
    */
   public static FreezeFlagEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < FreezeFlagEnumeration$Enum.entries.size(); ++i) {
            final FreezeFlagEnumeration$Enum e = (FreezeFlagEnumeration$Enum)FreezeFlagEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Uses the value name, so "frozen" returns FROZEN and any unmatched text throws ParseFailure.
    */
   public static FreezeFlagEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < FreezeFlagEnumeration$Enum.entries.size(); ++i) {
            final FreezeFlagEnumeration$Enum e = (FreezeFlagEnumeration$Enum)FreezeFlagEnumeration$Enum.entries.get(i);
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
      // FREE was created first, so FREE against FROZEN gives -1 and the reverse gives 1.
      return ordinal - ((FreezeFlagEnumeration$Enum)o).ordinal;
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

   private FreezeFlagEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   private String   value;
   private String   dbValue;
   private String   displayText;
   /**
    * Drawn from the counter in the field initializer, which runs before the constructor body
    * appends the instance, so it matches the instance's index in entries.
    */
   private final int ordinal = nextOrdinal++;
   /**
    * Declared before the constants so that it and entries are initialized before the first
    * constructor runs.
    */
   private static int nextOrdinal = 0;
   private static List entries = new ArrayList();

   public final static FreezeFlagEnumeration$Enum FREE = new FreezeFlagEnumeration$Enum("FREE", "FREE", "Free");
   public final static FreezeFlagEnumeration$Enum FROZEN = new FreezeFlagEnumeration$Enum("FROZEN", "FROZEN", "Frozen");
}

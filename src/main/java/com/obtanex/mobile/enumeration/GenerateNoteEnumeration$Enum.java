/*
 * Declares two serializable constants whose database strings are digits rather than their value
 * names. Each constructor run appends the instance to a static list and takes the next ordinal, so
 * ordinal and list index agree. The parse methods search the list case-insensitively on either the
 * database string or the value name. readResolve returns the listed instance with the same ordinal
 * after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GenerateNoteEnumeration$Enum implements Serializable
{
  
   /**
    * Digits are matched as plain text, so "1" returns YES and "2" returns NO. Null or empty gives
    * null, and any other string throws ParseFailure.
    */
   public static GenerateNoteEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < GenerateNoteEnumeration$Enum.entries.size(); ++i) {
            final GenerateNoteEnumeration$Enum e = (GenerateNoteEnumeration$Enum)GenerateNoteEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Looks at value names only, so "no" returns NO while "2" throws ParseFailure.
    */
   public static GenerateNoteEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < GenerateNoteEnumeration$Enum.entries.size(); ++i) {
            final GenerateNoteEnumeration$Enum e = (GenerateNoteEnumeration$Enum)GenerateNoteEnumeration$Enum.entries.get(i);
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
      // Orders by creation, not by database string: NO has ordinal 0 and database string "2", YES
      // has ordinal 1 and "1", so NO against YES gives -1.
      return ordinal - ((GenerateNoteEnumeration$Enum)o).ordinal;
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

   private GenerateNoteEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   private String   value;
   private String   dbValue;
   private String   displayText;
   private final int ordinal = nextOrdinal++;
   private static int nextOrdinal = 0;
   /**
    * entries and nextOrdinal must precede the constants, since static initialization follows
    * textual order and construction uses both.
    */
   private static List entries = new ArrayList();

   public final static GenerateNoteEnumeration$Enum NO = new GenerateNoteEnumeration$Enum("NO", "2", "No");
   public final static GenerateNoteEnumeration$Enum YES = new GenerateNoteEnumeration$Enum("YES", "1", "Yes");
}

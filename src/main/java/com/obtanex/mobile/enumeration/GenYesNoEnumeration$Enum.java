/*
 * Maps the yes/no constants between three strings: a value name, a single-letter database string
 * and a display text. Instances register themselves in a static list as they are built, with an
 * ordinal equal to their list index. parseString and parseDatabaseString search that list on
 * different fields, and readResolve returns the registered instance for a deserialized one by its
 * ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class GenYesNoEnumeration$Enum implements Serializable
{
  
   /**
    * Database strings here are single letters, so "y" returns YES while "yes" throws ParseFailure;
    * null or empty gives null.
    */
   public static GenYesNoEnumeration$Enum parseDatabaseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < GenYesNoEnumeration$Enum.entries.size(); ++i) {
            final GenYesNoEnumeration$Enum e = (GenYesNoEnumeration$Enum)GenYesNoEnumeration$Enum.entries.get(i);
            if (e.getDatabaseValue().equalsIgnoreCase(s)) {
               return e;
            }
         }
         throw new ParseFailure("Illegal Database Value");
      }
   }
  
   /**
    * Checks value names only, the reverse of the database parse: "yes" gives YES, but "Y" throws
    * ParseFailure.
    */
   public static GenYesNoEnumeration$Enum parseString(final String s) throws ParseFailure {
      if (s == null || s.length() == 0) {
         return null;
      } else {
         for (int i = 0; i < GenYesNoEnumeration$Enum.entries.size(); ++i) {
            final GenYesNoEnumeration$Enum e = (GenYesNoEnumeration$Enum)GenYesNoEnumeration$Enum.entries.get(i);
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
    * NO is built first with ordinal 0, so NO against YES gives -1.
    */
   public int compareTo(final Object o) {
      return ordinal - ((GenYesNoEnumeration$Enum)o).ordinal;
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

   private GenYesNoEnumeration$Enum(final String name, final String databaseValue, final String displayValue) {
      value = name;
      dbValue = databaseValue;
      displayText = displayValue;
      entries.add(this);
   }

   private String   value;
   private String   dbValue;
   private String   displayText;
   private final int ordinal = nextOrdinal++;
   /**
    * The counter and the list sit above the constants because static initializers run top to
    * bottom and the constructor needs both ready.
    */
   private static int nextOrdinal = 0;
   private static List entries = new ArrayList();

   public final static GenYesNoEnumeration$Enum NO = new GenYesNoEnumeration$Enum("NO", "N", "No");
   public final static GenYesNoEnumeration$Enum YES = new GenYesNoEnumeration$Enum("YES", "Y", "Yes");
}

/*
 * Holds five interval-unit constants and converts between them and their string forms. A registry
 * is filled in declaration order by the constructor. Both parse methods walk that registry looking
 * for a case-insensitive match and return null for blank input. Ordinals taken from the same order
 * back comparison and deserialization. The EnumRecord subclass parses incoming text with
 * parseString and renders the stored constant with getValue.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ScIntervalUnitEnumeration$Enum implements Serializable {
    
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   /**
    * For every unit the value and the database value are the same string, so parseString and
    * parseDatabaseString accept the same inputs. Declaration order is alphabetical, and compareTo
    * follows it, so MONTH (ordinal 1) sorts before WEEK (ordinal 3).
    */
   public static final ScIntervalUnitEnumeration$Enum DAY = new ScIntervalUnitEnumeration$Enum("DAY", "DAY", "Day");
   public static final ScIntervalUnitEnumeration$Enum MONTH = new ScIntervalUnitEnumeration$Enum("MONTH", "MONTH", "Month");
   public static final ScIntervalUnitEnumeration$Enum NONE = new ScIntervalUnitEnumeration$Enum("NONE", "NONE", "None");
   public static final ScIntervalUnitEnumeration$Enum WEEK = new ScIntervalUnitEnumeration$Enum("WEEK", "WEEK", "Week");
   public static final ScIntervalUnitEnumeration$Enum YEAR = new ScIntervalUnitEnumeration$Enum("YEAR", "YEAR", "Year");
   
   private final int ordinal = nextOrdinal++;

   private String value;
   private String dbValue;
   private String displayText;
   
   private ScIntervalUnitEnumeration$Enum(String value, String dbValue, String displayText) {
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   public static ScIntervalUnitEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
       
      if (dbValue == null  ||  dbValue.length() == 0) {
         return null;
      }
      ScIntervalUnitEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScIntervalUnitEnumeration$Enum)entries.get(i);
         if (result.getDatabaseValue().equalsIgnoreCase(dbValue)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Database Value");
   }        
   
   public static ScIntervalUnitEnumeration$Enum parseString(String value) throws ParseFailure {
       
      // An empty string is treated like null and yields no constant instead of a ParseFailure.
      if (value == null  ||  value.length() == 0) {
         return null;
      }
      ScIntervalUnitEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScIntervalUnitEnumeration$Enum)entries.get(i);
         // "week" resolves to WEEK, but "weeks" throws, because the whole string must match.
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
       // Ordinals lie between 0 and 4, so the subtraction cannot overflow. YEAR against DAY gives
       // 4 - 0 = 4.
       return ordinal - ((ScIntervalUnitEnumeration$Enum)o).ordinal; 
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
      // Returns the symbolic value, which parseString accepts, so printing and re-parsing yield
      // the same constant.
      return getValue();
   }   
   

}

/*
 * Two constants mark whether an order is a scheduling order. Each carries a symbolic value, a
 * separate database value and display text. Lookups scan a registry filled in declaration order,
 * and the same order supplies the ordinal used for comparison and for resolving deserialized
 * copies to the registered instance. Blank input parses to null, and unmatched input raises
 * ParseFailure. The EnumRecord subclass turns that failure into its own illegal-value handling.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ScheduleAgreementOrderEnumeration$Enum implements Serializable {
    
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   /**
    * The database value uses a space and a shorter word than the symbolic value, so "NOT SCHEDULE"
    * parses only through parseDatabaseString, and "NOT_SCHEDULING_ORDER" only through parseString.
    */
   public static final ScheduleAgreementOrderEnumeration$Enum NOT_SCHEDULING_ORDER = new ScheduleAgreementOrderEnumeration$Enum("NOT_SCHEDULING_ORDER", "NOT SCHEDULE", "Not Scheduling Order");
   public static final ScheduleAgreementOrderEnumeration$Enum SCHEDULING_ORDER = new ScheduleAgreementOrderEnumeration$Enum("SCHEDULING_ORDER", "SCHEDULE", "Scheduling Order");
   
   private final int ordinal = nextOrdinal++;

   private String value;
   private String dbValue;
   private String displayText;
   
   private ScheduleAgreementOrderEnumeration$Enum(String value, String dbValue, String displayText) {
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   public static ScheduleAgreementOrderEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
       
      if (dbValue == null  ||  dbValue.length() == 0) {
         return null;
      }
      ScheduleAgreementOrderEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScheduleAgreementOrderEnumeration$Enum)entries.get(i);
         // Whole-string match ignoring case: "schedule" yields SCHEDULING_ORDER, and it is not
         // confused with "NOT SCHEDULE", which differs in full.
         if (result.getDatabaseValue().equalsIgnoreCase(dbValue)) {
         return result;
         }
      }
      throw new ParseFailure("Illegal Database Value");
   }        
   
   public static ScheduleAgreementOrderEnumeration$Enum parseString(String value) throws ParseFailure {
       
      if (value == null  ||  value.length() == 0) {
         return null;
      }
      ScheduleAgreementOrderEnumeration$Enum result = null;
      for (int i = 0; i<entries.size();i++) {
         result = (ScheduleAgreementOrderEnumeration$Enum)entries.get(i);
         if (result.getValue().equalsIgnoreCase(value)) {
         return result;
         }
      }
      // Reached after every entry has been checked. The EnumRecord setStringValue catches this and
      // calls throwIllegalValue with the original text.
      throw new ParseFailure("Illegal Value");
   }
   
   // For java serialization
   private Object readResolve() {
       return entries.get(ordinal); 
   } 

   public final int compareTo(Object o) { 
       // NOT_SCHEDULING_ORDER (ordinal 0) against SCHEDULING_ORDER (ordinal 1) gives -1.
       return ordinal - ((ScheduleAgreementOrderEnumeration$Enum)o).ordinal; 
   }
   
   public final String getDatabaseValue() {
      return dbValue;
   }
   
   public final String getDisplayText() {
      // Neither parse method compares against display text, so "Scheduling Order" with its space
      // cannot be parsed back into a constant.
      return displayText;
   }

   public final String getValue() {
      return value;
   }
   
   public final String toString() {
      return getValue();
   }   
   

}

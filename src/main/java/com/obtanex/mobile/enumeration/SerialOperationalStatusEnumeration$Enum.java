/*
 * Defines the seven operational-status constants as a serializable, type-safe enumeration. Each
 * constant holds a program value, a database value and a display text. Each constructor call adds
 * the new constant to a shared static list, and its position in that list is its ordinal. The two
 * static parsers scan that list to turn either stored form back into the one shared constant.
 * readResolve uses the ordinal to map a deserialized copy onto that same instance, and comparison
 * orders constants by declaration position.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public final class SerialOperationalStatusEnumeration$Enum implements Serializable {
   // Declared before the constants so they exist when the constants register themselves
   private static List entries = new ArrayList();
   // Each constructor call increments this, so DESIGNED gets 0 and SCRAPPED gets 6. Moving or
   // inserting a constant shifts the ordinals that serialized data resolves through, so new
   // constants belong at the end.
   private static int nextOrdinal = 0;
   public static final SerialOperationalStatusEnumeration$Enum DESIGNED = new SerialOperationalStatusEnumeration$Enum("DESIGNED", "DESIGNED", "Designed");
   public static final SerialOperationalStatusEnumeration$Enum IN_OPERATION = new SerialOperationalStatusEnumeration$Enum("IN_OPERATION", "IN_OPERATION", "In Operation");
   public static final SerialOperationalStatusEnumeration$Enum NOT_APPLICABLE = new SerialOperationalStatusEnumeration$Enum("NOT_APPLICABLE", "NOT_APPLICABLE", "Not Applicable");
   public static final SerialOperationalStatusEnumeration$Enum OUT_OF_OPERATION = new SerialOperationalStatusEnumeration$Enum("OUT_OF_OPERATION", "OUT_OF_OPERATION", "Out of Operation");
   // This is the only constant whose database value differs from its program value: it is stored
   // as "PLANNED_FOR_OP".
   public static final SerialOperationalStatusEnumeration$Enum PLANNED_FOR_OPERATION = new SerialOperationalStatusEnumeration$Enum("PLANNED_FOR_OPERATION", "PLANNED_FOR_OP", "Planned for Operation");
   public static final SerialOperationalStatusEnumeration$Enum RENAMED = new SerialOperationalStatusEnumeration$Enum("RENAMED", "RENAMED", "Renamed");
   public static final SerialOperationalStatusEnumeration$Enum SCRAPPED = new SerialOperationalStatusEnumeration$Enum("SCRAPPED", "SCRAPPED", "Scrapped");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   private SerialOperationalStatusEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
      ordinal = nextOrdinal++;
      value = aValue;
      dbValue = aDbValue;
      displayText = aDisplayText;
      entries.add(this);
   }

   // Compares the input, ignoring case, with each constant's database value, and the first match
   // wins. Null or empty input returns null instead of failing, and any other unmatched text
   // throws ParseFailure. For example, "planned_for_op" returns PLANNED_FOR_OPERATION, while
   // "PLANNED_FOR_OPERATION" is rejected here.
   public static SerialOperationalStatusEnumeration$Enum parseDatabaseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialOperationalStatusEnumeration$Enum eval = (SerialOperationalStatusEnumeration$Enum)entries.get(i);
            if(eval.getDatabaseValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   // Runs the same scan against the program value, so "in_operation" returns IN_OPERATION and null
   // or empty input returns null.
   public static SerialOperationalStatusEnumeration$Enum parseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialOperationalStatusEnumeration$Enum eval = (SerialOperationalStatusEnumeration$Enum)entries.get(i);
            if(eval.getValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Value");
      } else {
         return null;
      }
   }

   // Keeps one instance per constant after deserialization
   private Object readResolve() {
      return entries.get(ordinal);
   }

   // Returns the difference of the ordinals, so IN_OPERATION (1) against SCRAPPED (6) gives -5. An
   // argument of another type fails the cast, and a null argument fails on the field access.
   public final int compareTo(Object anObject1) {
      return ordinal - ((SerialOperationalStatusEnumeration$Enum)anObject1).ordinal;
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

   // Returns the program value, not the display text.
   @Override
   public final String toString() {
      return getValue();
   }
}

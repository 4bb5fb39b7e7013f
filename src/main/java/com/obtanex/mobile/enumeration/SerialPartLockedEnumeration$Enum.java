/*
 * Defines two lock-state constants as a serializable, type-safe enumeration. Each constant carries
 * a program value, a database value and a display text. Construction registers each constant in a
 * static list in declaration order, which fixes its ordinal. The parsers look constants up in that
 * list, and readResolve maps deserialized copies back onto the shared instances by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public final class SerialPartLockedEnumeration$Enum implements Serializable {
   // Declared before the constants so they exist when the constants register themselves
   private static List entries = new ArrayList();
   // In declaration order, LOCKED gets ordinal 0 and NOT_LOCKED gets 1. readResolve depends on
   // that order staying fixed.
   private static int nextOrdinal = 0;
   public static final SerialPartLockedEnumeration$Enum LOCKED = new SerialPartLockedEnumeration$Enum("LOCKED", "LOCKED", "Locked");
   public static final SerialPartLockedEnumeration$Enum NOT_LOCKED = new SerialPartLockedEnumeration$Enum("NOT_LOCKED", "NOT_LOCKED", "Not Locked");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   private SerialPartLockedEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
      ordinal = nextOrdinal++;
      value = aValue;
      dbValue = aDbValue;
      displayText = aDisplayText;
      entries.add(this);
   }

   // Matches the database value ignoring case, so "not_locked" returns NOT_LOCKED. Null or empty
   // input returns null, and text such as "YES" throws ParseFailure.
   public static SerialPartLockedEnumeration$Enum parseDatabaseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialPartLockedEnumeration$Enum eval = (SerialPartLockedEnumeration$Enum)entries.get(i);
            if(eval.getDatabaseValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   // Program and database values are identical for both constants, so this parser and
   // parseDatabaseString accept exactly the same strings.
   public static SerialPartLockedEnumeration$Enum parseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialPartLockedEnumeration$Enum eval = (SerialPartLockedEnumeration$Enum)entries.get(i);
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

   // LOCKED against NOT_LOCKED gives 0 - 1 = -1.
   public final int compareTo(Object anObject1) {
      return ordinal - ((SerialPartLockedEnumeration$Enum)anObject1).ordinal;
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

   // Returns the program value, for example "NOT_LOCKED" instead of "Not Locked".
   @Override
   public final String toString() {
      return getValue();
   }
}

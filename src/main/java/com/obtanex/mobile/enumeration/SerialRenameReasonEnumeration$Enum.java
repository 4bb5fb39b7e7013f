/*
 * Defines the three rename-reason constants as a serializable, type-safe enumeration. Each
 * constant registers itself in a static list in declaration order, and that position becomes its
 * ordinal. The two parsers search that list by different spellings of the same reason, and
 * readResolve uses the ordinal to return the shared instance after deserialization. Comparison
 * follows declaration order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public final class SerialRenameReasonEnumeration$Enum implements Serializable {
   // Declared before the constants so they exist when the constants register themselves
   private static List entries = new ArrayList();
   // Gives CORRECT_TYPING_ERROR ordinal 0, MODIFICATION_COMPLIANCE 1 and
   // MODIFY_GENERATED_SERIAL_NO 2.
   private static int nextOrdinal = 0;
   // The three forms differ for every constant: the program value is camel case, the database
   // value is upper-case words separated by spaces, and the display text is title case. Each
   // parser matches only its own form.
   public static final SerialRenameReasonEnumeration$Enum CORRECT_TYPING_ERROR = new SerialRenameReasonEnumeration$Enum("CorrectTypingError", "CORRECT TYPING ERROR", "Correct Typing Error");
   public static final SerialRenameReasonEnumeration$Enum MODIFICATION_COMPLIANCE = new SerialRenameReasonEnumeration$Enum("ModificationCompliance", "MODIFICATION COMPLIANCE", "Modification Compliance");
   public static final SerialRenameReasonEnumeration$Enum MODIFY_GENERATED_SERIAL_NO = new SerialRenameReasonEnumeration$Enum("ModifyGeneratedSerialNo", "MODIFY GENERATED SERIAL NUMBER", "Modify Generated Serial Number");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   private SerialRenameReasonEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
      ordinal = nextOrdinal++;
      value = aValue;
      dbValue = aDbValue;
      displayText = aDisplayText;
      entries.add(this);
   }

   // "modify generated serial number" returns MODIFY_GENERATED_SERIAL_NO, but
   // "ModifyGeneratedSerialNo" throws ParseFailure here. Null or empty input returns null.
   public static SerialRenameReasonEnumeration$Enum parseDatabaseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialRenameReasonEnumeration$Enum eval = (SerialRenameReasonEnumeration$Enum)entries.get(i);
            if(eval.getDatabaseValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   // Because case is ignored, "correcttypingerror" returns CORRECT_TYPING_ERROR. The spaced
   // database form "CORRECT TYPING ERROR" does not match and throws ParseFailure.
   public static SerialRenameReasonEnumeration$Enum parseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SerialRenameReasonEnumeration$Enum eval = (SerialRenameReasonEnumeration$Enum)entries.get(i);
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

   // CORRECT_TYPING_ERROR against MODIFY_GENERATED_SERIAL_NO gives 0 - 2 = -2.
   public final int compareTo(Object anObject1) {
      return ordinal - ((SerialRenameReasonEnumeration$Enum)anObject1).ordinal;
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

   // Returns the camel-case program value, for example "ModificationCompliance".
   @Override
   public final String toString() {
      return getValue();
   }
}

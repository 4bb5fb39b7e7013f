/*
 * Defines seven survey answer type constants, each with a value, a database code and display text.
 * Each constructor call appends the new instance to a static list and takes the next ordinal, so
 * MULTI_CHOICE is 0 and YES_NO is 6. Both parse methods search that list linearly, and readResolve
 * maps an ordinal back to the shared instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Enumeration of survey answer types.
 */
public final class SurveyAnswerTypeEnumeration$Enum implements Serializable {

   /**
    * Must stay above the constants; static initializers run in textual order and each constructor
    * adds to this list.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal=0;
   /**
    * Value and database code differ here and for OPEN_ENDED and YES_NO (hyphen or slash in the
    * code), so those inputs parse only through the matching method.
    */
   public static final SurveyAnswerTypeEnumeration$Enum MULTI_CHOICE = new SurveyAnswerTypeEnumeration$Enum("MULTI_CHOICE","MULTI-CHOICE", "Multi-choice");
   public static final SurveyAnswerTypeEnumeration$Enum NUMERICAL = new SurveyAnswerTypeEnumeration$Enum("NUMERICAL","NUMERICAL", "Numerical");
   public static final SurveyAnswerTypeEnumeration$Enum OPEN_ENDED = new SurveyAnswerTypeEnumeration$Enum("OPEN_ENDED","OPEN-ENDED", "Open-ended");
   public static final SurveyAnswerTypeEnumeration$Enum PICTURE = new SurveyAnswerTypeEnumeration$Enum("PICTURE","PICTURE", "Picture");
   public static final SurveyAnswerTypeEnumeration$Enum SIGNATURE = new SurveyAnswerTypeEnumeration$Enum("SIGNATURE","SIGNATURE", "Signature");
   public static final SurveyAnswerTypeEnumeration$Enum STATEMENT = new SurveyAnswerTypeEnumeration$Enum("STATEMENT","STATEMENT", "Statement");
   public static final SurveyAnswerTypeEnumeration$Enum YES_NO = new SurveyAnswerTypeEnumeration$Enum("YES_NO","YES/NO", "Yes/No");
   private final int ordinal;

   private String value;
   private String dbValue;
   private String displayText;

   private SurveyAnswerTypeEnumeration$Enum(String value, String dbValue,String displayText) {
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Ordinal difference: YES_NO.compareTo(MULTI_CHOICE) is 6 - 0 = 6. The result is only
    * meaningful between instances of this class.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((SurveyAnswerTypeEnumeration$Enum) obj).ordinal;
   }

   /**
    * Returns the list entry at the stored ordinal so deserialized answers are the same objects as
    * the constants. Inserting or reordering constants shifts which one an ordinal names.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }

   @Override
   public final String toString() {
      return getValue();
   }

   /**
    * Case-insensitive match on the value: "yes_no" gives YES_NO, while "YES/NO" throws
    * ParseFailure. Null or empty input returns null.
    */
   public static SurveyAnswerTypeEnumeration$Enum parseString(String value) throws ParseFailure {
      if ((value == null) || (value.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SurveyAnswerTypeEnumeration$Enum en = (SurveyAnswerTypeEnumeration$Enum) entries.get(i);
         if (en.getValue().equalsIgnoreCase(value))
            return en;
      }

      throw new ParseFailure("Illegal Value");
   }

   /**
    * Matches database codes, so "yes/no" gives YES_NO and "open-ended" gives OPEN_ENDED. No match
    * throws "Illegal Database Value".
    */
   public static SurveyAnswerTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
      if ((dbValue == null) || (dbValue.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SurveyAnswerTypeEnumeration$Enum en = (SurveyAnswerTypeEnumeration$Enum) entries.get(i);
         if (en.getDatabaseValue().equalsIgnoreCase(dbValue))
            return en;
      }

      throw new ParseFailure("Illegal Database Value");
   }

   public final String getValue() {
      return value;
   }

   public final String getDatabaseValue() {
      return dbValue;
   }

   public final String getDisplayText() {
      return displayText;
   }

}

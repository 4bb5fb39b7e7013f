/*
 * Defines three survey alternative type constants with value, database code and display text. Each
 * constructor call appends its instance to a static list in declaration order, giving ordinals 0
 * to 2. Parsing scans that list, and deserialization maps an ordinal back to its instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Enumeration of survey alternative types.
 */
public final class SurveyAlternativeTypeEnumeration$Enum implements Serializable {

   /**
    * Declared above the constants because static fields initialize top to bottom and the
    * constructor adds to this list.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal=0;
   public static final SurveyAlternativeTypeEnumeration$Enum CATEGORIZED = new SurveyAlternativeTypeEnumeration$Enum("CATEGORIZED","CATEGORIZED", "Categorized");
   /**
    * The value uses an underscore and the database code a hyphen, so "MULTI-CHOICE" is accepted
    * only by parseDatabaseString.
    */
   public static final SurveyAlternativeTypeEnumeration$Enum MULTI_CHOICE = new SurveyAlternativeTypeEnumeration$Enum("MULTI_CHOICE","MULTI-CHOICE", "Multi-Choice");
   public static final SurveyAlternativeTypeEnumeration$Enum SCALING = new SurveyAlternativeTypeEnumeration$Enum("SCALING","SCALING", "Scaling");
   private final int ordinal;

   private String value;
   private String dbValue;
   private String displayText;

   private SurveyAlternativeTypeEnumeration$Enum(String value, String dbValue,String displayText) {
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Declaration order: SCALING.compareTo(CATEGORIZED) is 2 - 0 = 2.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((SurveyAlternativeTypeEnumeration$Enum) obj).ordinal;
   }

   /**
    * Keeps one instance per constant after deserialization. It relies on the ordinal still
    * matching the list position.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }

   @Override
   public final String toString() {
      return getValue();
   }

   /**
    * Ignores case: "scaling" gives SCALING, while "multi-choice" throws because the value has an
    * underscore. Null or empty input gives null.
    */
   public static SurveyAlternativeTypeEnumeration$Enum parseString(String value) throws ParseFailure {
      if ((value == null) || (value.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SurveyAlternativeTypeEnumeration$Enum en = (SurveyAlternativeTypeEnumeration$Enum) entries.get(i);
         if (en.getValue().equalsIgnoreCase(value))
            return en;
      }

      throw new ParseFailure("Illegal Value");
   }

   /**
    * "multi-choice" gives MULTI_CHOICE here. A blank or null code gives null rather than an error.
    */
   public static SurveyAlternativeTypeEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
      if ((dbValue == null) || (dbValue.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SurveyAlternativeTypeEnumeration$Enum en = (SurveyAlternativeTypeEnumeration$Enum) entries.get(i);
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

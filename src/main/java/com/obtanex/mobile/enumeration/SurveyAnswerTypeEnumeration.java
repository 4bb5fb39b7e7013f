/*
 * Presents the seven survey answer types as an EnumRecord field. Text set through setStringValue
 * is parsed by value, so database codes such as "YES/NO" are rejected. toString returns the value
 * string, for example "YES_NO", which parses back to the same constant.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/** Enumeration of survey answer types.
 */
public final class SurveyAnswerTypeEnumeration extends EnumRecord {

   /**
    * Field-level aliases for the constants, one for each of the seven.
    */
   public static final SurveyAnswerTypeEnumeration$Enum multiChoice = SurveyAnswerTypeEnumeration$Enum.MULTI_CHOICE;
   public static final SurveyAnswerTypeEnumeration$Enum numerical = SurveyAnswerTypeEnumeration$Enum.NUMERICAL;
   public static final SurveyAnswerTypeEnumeration$Enum openEnded = SurveyAnswerTypeEnumeration$Enum.OPEN_ENDED;
   public static final SurveyAnswerTypeEnumeration$Enum picture = SurveyAnswerTypeEnumeration$Enum.PICTURE;
   public static final SurveyAnswerTypeEnumeration$Enum signature = SurveyAnswerTypeEnumeration$Enum.SIGNATURE;
   public static final SurveyAnswerTypeEnumeration$Enum statement = SurveyAnswerTypeEnumeration$Enum.STATEMENT;
   public static final SurveyAnswerTypeEnumeration$Enum yesNo = SurveyAnswerTypeEnumeration$Enum.YES_NO;

   public SurveyAnswerTypeEnumeration() {
      super();
   }

   /**
    * Reached only through createSibling.
    */
   private SurveyAnswerTypeEnumeration(ParameterInfo pi) {
      super(pi);
   }

   @Override
   protected final DataField createSibling(ParameterInfo pi) {
      return new SurveyAnswerTypeEnumeration(pi);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      try {
         // Null or empty text stores null and still clears the cache and adds flag 4. A
         // ParseFailure skips both steps and passes the raw text to throwIllegalValue.
         this.value = SurveyAnswerTypeEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch(ParseFailure pe) {
         throwIllegalValue(value);
      }
   }

   @Override
   public final String toString() {
      SurveyAnswerTypeEnumeration$Enum en = (SurveyAnswerTypeEnumeration$Enum) getValue();
      // Null when unset; otherwise the value form that setStringValue accepts.
      return en == null? null : en.getValue();
   }
}

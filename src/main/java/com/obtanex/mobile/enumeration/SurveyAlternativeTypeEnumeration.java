/*
 * Presents the survey alternative types as an EnumRecord field. Its text setter parses through the
 * constant class and its toString prints the value form back.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/** Enumeration of survey alternative types.
 */
public final class SurveyAlternativeTypeEnumeration extends EnumRecord {

   /**
    * Aliases of the constants so callers can reach them through this field type.
    */
   public static final SurveyAlternativeTypeEnumeration$Enum categorized = SurveyAlternativeTypeEnumeration$Enum.CATEGORIZED;
   public static final SurveyAlternativeTypeEnumeration$Enum multiChoice = SurveyAlternativeTypeEnumeration$Enum.MULTI_CHOICE;
   public static final SurveyAlternativeTypeEnumeration$Enum scaling = SurveyAlternativeTypeEnumeration$Enum.SCALING;

   public SurveyAlternativeTypeEnumeration() {
      super();
   }

   private SurveyAlternativeTypeEnumeration(ParameterInfo pi) {
      super(pi);
   }

   @Override
   protected final DataField createSibling(ParameterInfo pi) {
      // Creates another field of this type for the given ParameterInfo.
      return new SurveyAlternativeTypeEnumeration(pi);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      try {
         // Null or empty text stores null and still clears the cache and adds the flag. Unknown
         // text leaves the stored value unchanged and goes to throwIllegalValue.
         this.value = SurveyAlternativeTypeEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch(ParseFailure pe) {
         throwIllegalValue(value);
      }
   }

   @Override
   public final String toString() {
      SurveyAlternativeTypeEnumeration$Enum en = (SurveyAlternativeTypeEnumeration$Enum) getValue();
      // Prints the value form, for example "MULTI_CHOICE", or null when unset.
      return en == null? null : en.getValue();
   }
}

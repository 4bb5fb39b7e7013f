/*
 * Wraps the two validation constants as a record field. Text is parsed into a constant kept in the
 * inherited value, new fields of the same type come from createSibling, and toString reports the
 * held constant's value name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class IdentifierRefValidationEnumeration extends EnumRecord {

   public IdentifierRefValidationEnumeration() {
   }

   private IdentifierRefValidationEnumeration(final ParameterInfo fieldContext) {
      super(fieldContext);
   }

   /**
    * Builds the new field through the private constructor so that it carries the given context.
    */
   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new IdentifierRefValidationEnumeration(context);
   }

   /**
    * "none" or "NONE" stores NONE, and null or empty stores null without error. The cache is
    * cleared and flag 4 added only after that assignment; an unmatched string leaves both
    * untouched and reaches throwIllegalValue with the original text.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = IdentifierRefValidationEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   /**
    * Null when nothing is held, otherwise "KATAKANA" or "NONE".
    */
   @Override
   public String toString() {
      final IdentifierRefValidationEnumeration$Enum enumValue = (IdentifierRefValidationEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final IdentifierRefValidationEnumeration$Enum katakanaOption = IdentifierRefValidationEnumeration$Enum.KATAKANA;
   public static final IdentifierRefValidationEnumeration$Enum noneOption = IdentifierRefValidationEnumeration$Enum.NONE;
  
}

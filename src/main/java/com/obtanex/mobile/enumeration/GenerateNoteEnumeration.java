/*
 * Lets a record field hold one of the two note constants, parsed from text into the inherited
 * value and rendered back as the value name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class GenerateNoteEnumeration extends EnumRecord {

   public GenerateNoteEnumeration() {
   }

   private GenerateNoteEnumeration(final ParameterInfo fieldContext) {
      super(fieldContext);
   }

   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new GenerateNoteEnumeration(context);
   }

   /**
    * Accepts value names only, so "YES" stores YES while the database digit "1" goes to
    * throwIllegalValue; null or empty stores null. Assignment, cache clear and flag 4 follow in
    * that order and are all skipped on failure.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = GenerateNoteEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   /**
    * Returns "YES" or "NO" rather than the digit string, or null when no value is held.
    */
   @Override
   public String toString() {
      final GenerateNoteEnumeration$Enum enumValue = (GenerateNoteEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final GenerateNoteEnumeration$Enum noOption = GenerateNoteEnumeration$Enum.NO;
   public static final GenerateNoteEnumeration$Enum yesOption = GenerateNoteEnumeration$Enum.YES;
  
}

/*
 * Exposes the yes/no constants as a record field that stores a parsed constant in the inherited
 * value and prints it back by value name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class GenYesNoEnumeration extends EnumRecord {

   public GenYesNoEnumeration() {
   }

   private GenYesNoEnumeration(final ParameterInfo fieldContext) {
      super(fieldContext);
   }

   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new GenYesNoEnumeration(context);
   }

   /**
    * Parses value names, not the single-letter database strings, so "yes" stores YES but "Y" goes
    * to throwIllegalValue. Null or empty stores null, and the cache clear and flag 4 happen only
    * after a parse that succeeds.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = GenYesNoEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   /**
    * Gives "YES" or "NO" rather than the database letter, or null when no value is held.
    */
   @Override
   public String toString() {
      final GenYesNoEnumeration$Enum enumValue = (GenYesNoEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final GenYesNoEnumeration$Enum noOption = GenYesNoEnumeration$Enum.NO;
   public static final GenYesNoEnumeration$Enum yesOption = GenYesNoEnumeration$Enum.YES;
  
}

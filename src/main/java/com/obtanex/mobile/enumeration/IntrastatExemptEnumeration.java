/*
 * Holds one of the two exemption constants as a record field, parsing text into the inherited
 * value and printing the held constant by value name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class IntrastatExemptEnumeration extends EnumRecord {

   public IntrastatExemptEnumeration() {
   }

   private IntrastatExemptEnumeration(final ParameterInfo context) {
      super(context);
   }

   /**
    * Returns a field of the same type for the given context, built through the private
    * constructor.
    */
   @Override
   protected DataField createSibling(final ParameterInfo context) {
      return new IntrastatExemptEnumeration(context);
   }

   /**
    * Parsing ignores case, so "exempt" stores EXEMPT, and null or empty stores null. Value
    * assignment, cache clear and flag 4 run in that order only on success; unmatched text goes
    * unchanged to throwIllegalValue.
    */
   @Override
   public void setStringValue(final String valueString) throws ParseFailure {
      try {
         value = IntrastatExemptEnumeration$Enum.parseString(valueString);
         clearCachedValue();
         super.addFlag(4);
      } catch (final ParseFailure e) {
         throwIllegalValue(valueString);
      }
   }

   /**
    * Gives "EXEMPT" or "INCLUDE", or null when no value is held.
    */
   @Override
   public String toString() {
      final IntrastatExemptEnumeration$Enum enumValue = (IntrastatExemptEnumeration$Enum)getValue();
      return enumValue == null ? null : enumValue.getValue();
   }
  
   public static final IntrastatExemptEnumeration$Enum exemptOption = IntrastatExemptEnumeration$Enum.EXEMPT;
   public static final IntrastatExemptEnumeration$Enum includeOption = IntrastatExemptEnumeration$Enum.INCLUDE;
  
}

/*
 * Exposes the sub lot rule constants as an EnumRecord field that is set from text and printed back
 * in the same value form.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/** Enumeration to hold values for whether sub lots are allowed.
 */
public final class SubLotRuleEnumeration extends EnumRecord {

   public static final SubLotRuleEnumeration$Enum noSubLotsAllowed = SubLotRuleEnumeration$Enum.NO_SUB_LOTS_ALLOWED;
   public static final SubLotRuleEnumeration$Enum subLotsAllowed = SubLotRuleEnumeration$Enum.SUB_LOTS_ALLOWED;

   public SubLotRuleEnumeration() {
      super();
   }

   private SubLotRuleEnumeration(ParameterInfo pi) {
      super(pi);
   }

   @Override
   protected final DataField createSibling(ParameterInfo pi) {
      // Builds a new field of this same type from the given ParameterInfo.
      return new SubLotRuleEnumeration(pi);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      try {
         // Null or empty text yields null but still clears the cache and adds flag 4. A
         // ParseFailure skips both steps.
         this.value = SubLotRuleEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch(ParseFailure pe) {
         throwIllegalValue(value);
      }
   }

   @Override
   public final String toString() {
      // The cast assumes the stored value is one of these constants. An unset field prints null.
      SubLotRuleEnumeration$Enum en = (SubLotRuleEnumeration$Enum) getValue();
      return en == null? null : en.getValue();
   }
}

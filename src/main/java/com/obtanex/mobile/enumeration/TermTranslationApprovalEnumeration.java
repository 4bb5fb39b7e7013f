/*
 * Record field holding a term translation approval state as a
 * TermTranslationApprovalEnumeration$Enum constant, with camel-case aliases for the four states.
 * setStringValue turns text into a constant via parseString and stores it in the inherited value
 * field. toString returns it as the parse name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TermTranslationApprovalEnumeration extends EnumRecord
{
   // Static Value Definitions
   static public final TermTranslationApprovalEnumeration$Enum approved = TermTranslationApprovalEnumeration$Enum.APPROVED;
   static public final TermTranslationApprovalEnumeration$Enum notReviewed = TermTranslationApprovalEnumeration$Enum.NOT_REVIEWED;
   static public final TermTranslationApprovalEnumeration$Enum rejected = TermTranslationApprovalEnumeration$Enum.REJECTED;
   static public final TermTranslationApprovalEnumeration$Enum toBeReviewed = TermTranslationApprovalEnumeration$Enum.TO_BE_REVIEWED;

   // Required No-Arg Constructor
   public TermTranslationApprovalEnumeration()
   {}

   // Private Constructor
   private TermTranslationApprovalEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   // Create record of associated class
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new TermTranslationApprovalEnumeration(parameterInfo);
   }

   // Parses the string through Enum.parseString() and sets value
   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Parsing happens before the two follow-up calls, so a rejected string leaves the stored
         // state and flags untouched; "approved" in any case is accepted and stores APPROVED.
         value = TermTranslationApprovalEnumeration$Enum.parseString(stringValue);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure e)
      {
         throwIllegalValue(stringValue);
      }
   }

   // get string representation of enum value
   @Override
   public final String toString()
   {
      TermTranslationApprovalEnumeration$Enum enumValue = (TermTranslationApprovalEnumeration$Enum)getValue();

      // Returns null for an empty field and "NOT_REVIEWED" when NOT_REVIEWED is stored.
      return (enumValue == null) ? null : enumValue.getValue();
   }

}

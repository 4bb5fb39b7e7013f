/*
 * Record field holding a terminating-question setting as a TerminatingQuestionEnumeration$Enum
 * constant. setStringValue parses it from text, and toString renders it as the constant's parse
 * name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TerminatingQuestionEnumeration extends EnumRecord
{
   // Static Value Definitions
   static public final TerminatingQuestionEnumeration$Enum notApplicable = TerminatingQuestionEnumeration$Enum.N_A;
   static public final TerminatingQuestionEnumeration$Enum onNo = TerminatingQuestionEnumeration$Enum.ONNO;
   static public final TerminatingQuestionEnumeration$Enum onYes = TerminatingQuestionEnumeration$Enum.ONYES;

   // Required No-Arg Constructor
   public TerminatingQuestionEnumeration()
   {}

   // Private Constructor
   private TerminatingQuestionEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   // Create record of associated class
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new TerminatingQuestionEnumeration(parameterInfo);
   }

   // Parses the string through Enum.parseString() and sets value
   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Matches on the parse name, so "N_A" is accepted here but "N/A" fails, goes to
         // throwIllegalValue and leaves value unchanged.
         value = TerminatingQuestionEnumeration$Enum.parseString(stringValue);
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
      TerminatingQuestionEnumeration$Enum enumValue = (TerminatingQuestionEnumeration$Enum)getValue();

      // Returns "N_A" rather than "N/A" for notApplicable, so the result round-trips through
      // setStringValue.
      return (enumValue == null) ? null : enumValue.getValue();
   }

}

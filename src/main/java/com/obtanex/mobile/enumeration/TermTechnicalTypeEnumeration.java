/*
 * Record field whose value is one of two term technical types, TERM or TEXT, held as a
 * TermTechnicalTypeEnumeration$Enum constant in the inherited value field. Text comes in through
 * setStringValue and goes out through toString, and createSibling supplies new instances built
 * from a ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TermTechnicalTypeEnumeration extends EnumRecord
{
   // Static Value Definitions
   static public final TermTechnicalTypeEnumeration$Enum term = TermTechnicalTypeEnumeration$Enum.TERM;
   static public final TermTechnicalTypeEnumeration$Enum text = TermTechnicalTypeEnumeration$Enum.TEXT;

   // Required No-Arg Constructor
   public TermTechnicalTypeEnumeration()
   {}

   // Private Constructor
   private TermTechnicalTypeEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   // Create record of associated class
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      // The private constructor is reached only through this factory method.
      return new TermTechnicalTypeEnumeration(parameterInfo);
   }

   // Parses the string through Enum.parseString() and sets value
   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // A failed parse skips clearCachedValue and addFlag(4), so the previous value stays in
         // place.
         value = TermTechnicalTypeEnumeration$Enum.parseString(stringValue);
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
      TermTechnicalTypeEnumeration$Enum enumValue = (TermTechnicalTypeEnumeration$Enum)getValue();

      return (enumValue == null) ? null : enumValue.getValue();
   }

}

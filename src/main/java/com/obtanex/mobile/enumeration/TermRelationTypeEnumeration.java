/*
 * Record field for a term relation type, wired like the other EnumRecord subclasses here.
 * setStringValue parses text through TermRelationTypeEnumeration$Enum.parseString into the
 * inherited value field, and toString returns the stored constant's parse name.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TermRelationTypeEnumeration extends EnumRecord
{
   // Static Value Definitions
   static public final TermRelationTypeEnumeration$Enum broaderTerm = TermRelationTypeEnumeration$Enum.BROADER_TERM;
   static public final TermRelationTypeEnumeration$Enum related = TermRelationTypeEnumeration$Enum.RELATED;
   static public final TermRelationTypeEnumeration$Enum useFor = TermRelationTypeEnumeration$Enum.USE_FOR;

   // Required No-Arg Constructor
   public TermRelationTypeEnumeration()
   {}

   // Private Constructor
   private TermRelationTypeEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   // Create record of associated class
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new TermRelationTypeEnumeration(parameterInfo);
   }

   // Parses the string through Enum.parseString() and sets value
   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Accepts "BROADER_TERM", "RELATED" or "USE_FOR" in any case. Null or empty input clears
         // the value, while any other text leaves it untouched and goes to throwIllegalValue.
         value = TermRelationTypeEnumeration$Enum.parseString(stringValue);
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
      TermRelationTypeEnumeration$Enum enumValue = (TermRelationTypeEnumeration$Enum)getValue();

      // Yields null when no constant is stored, so callers must not assume a non-null string.
      return (enumValue == null) ? null : enumValue.getValue();
   }

}

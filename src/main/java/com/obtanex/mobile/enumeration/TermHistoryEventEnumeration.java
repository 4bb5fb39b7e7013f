/*
 * Record field holding one term history event, backed by the TermHistoryEventEnumeration$Enum
 * constants, which are exposed again here under camel-case names. Text input flows through
 * setStringValue into parseString and is stored in the inherited value field. toString reads it
 * back as the constant's parse name, and createSibling builds further instances from a
 * ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class TermHistoryEventEnumeration extends EnumRecord
{
   // Static Value Definitions
   static public final TermHistoryEventEnumeration$Enum displayNameChanged = TermHistoryEventEnumeration$Enum.DISPLAY_NAME_CHANGED;
   static public final TermHistoryEventEnumeration$Enum domainChanged = TermHistoryEventEnumeration$Enum.DOMAIN_CHANGED;
   static public final TermHistoryEventEnumeration$Enum ownerChanged = TermHistoryEventEnumeration$Enum.OWNER_CHANGED;
   static public final TermHistoryEventEnumeration$Enum preferredTermChanged = TermHistoryEventEnumeration$Enum.PREFERRED_TERM_CHANGED;
   static public final TermHistoryEventEnumeration$Enum qualityBlockedChanged = TermHistoryEventEnumeration$Enum.QUALITY_BLOCKED_CHANGED;
   static public final TermHistoryEventEnumeration$Enum requestForChangeChanged = TermHistoryEventEnumeration$Enum.REQUEST_FOR_CHANGE_CHANGED;
   static public final TermHistoryEventEnumeration$Enum stateChanged = TermHistoryEventEnumeration$Enum.STATE_CHANGED;
   static public final TermHistoryEventEnumeration$Enum termNameChanged = TermHistoryEventEnumeration$Enum.TERM_NAME_CHANGED;
   static public final TermHistoryEventEnumeration$Enum translatableChanged = TermHistoryEventEnumeration$Enum.TRANSLATABLE_CHANGED;

   // Required No-Arg Constructor
   public TermHistoryEventEnumeration()
   {}

   // Private Constructor
   private TermHistoryEventEnumeration(ParameterInfo parameterInfo)
   {
      super(parameterInfo);
   }

   // Create record of associated class
   @Override
   protected final DataField createSibling(ParameterInfo parameterInfo)
   {
      return new TermHistoryEventEnumeration(parameterInfo);
   }

   // Parses the string through Enum.parseString() and sets value
   @Override
   public final void setStringValue(String stringValue) throws ParseFailure
   {
      try
      {
         // Parsing runs first, so if it throws, value keeps its old content and neither
         // clearCachedValue nor addFlag(4) runs; null or empty input parses to null, which clears
         // the field while both follow-up calls still run.
         value = TermHistoryEventEnumeration$Enum.parseString(stringValue);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure e)
      {
         // The ParseFailure from parseString is dropped here, and the raw input goes to
         // throwIllegalValue instead.
         throwIllegalValue(stringValue);
      }
   }

   // get string representation of enum value
   @Override
   public final String toString()
   {
      TermHistoryEventEnumeration$Enum enumValue = (TermHistoryEventEnumeration$Enum)getValue();

      // Null when no value is held; otherwise the parse name, such as "STATE_CHANGED", which
      // setStringValue accepts back.
      return (enumValue == null) ? null : enumValue.getValue();
   }

}

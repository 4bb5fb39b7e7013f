/*
 * Wraps the rename-reason constants as an EnumRecord field. It re-exports them under lower-case
 * names, builds siblings of the same class, and converts text through the program-value parser.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

@SuppressWarnings({ "unused" })
public final class SerialRenameReasonEnumeration extends EnumRecord  {
   public static final SerialRenameReasonEnumeration$Enum correctTypingError = SerialRenameReasonEnumeration$Enum.CORRECT_TYPING_ERROR;
   public static final SerialRenameReasonEnumeration$Enum modificationCompliance = SerialRenameReasonEnumeration$Enum.MODIFICATION_COMPLIANCE;
   public static final SerialRenameReasonEnumeration$Enum modifyGeneratedSerialNo = SerialRenameReasonEnumeration$Enum.MODIFY_GENERATED_SERIAL_NO;

   public SerialRenameReasonEnumeration() {
   }

   // Only createSibling uses this constructor, which passes the ParameterInfo to EnumRecord.
   private SerialRenameReasonEnumeration(ParameterInfo info) {
      super(info);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new SerialRenameReasonEnumeration(info);
   }

   // Expects the camel-case program form, such as "ModificationCompliance". The spaced database
   // form is rejected and handed raw to throwIllegalValue, and null or empty text stores null.
   @Override
   public final void setStringValue(String aValue) throws ParseFailure {
      try {
         value = SerialRenameReasonEnumeration$Enum.parseString(aValue);
         // Runs only after the assignment succeeds.
         clearCachedValue();
         addFlag(4);
      }
      catch (ParseFailure e) {
         throwIllegalValue(aValue);
      }
   }

   @Override
   public final String toString() {
      // Returns null when no reason is stored.
      SerialRenameReasonEnumeration$Enum o = (SerialRenameReasonEnumeration$Enum)getValue();
      return o == null ? null : o.getValue();
   }
}

/*
 * Wraps the lock-state constants as an EnumRecord field, re-exporting them under lower-case names
 * and parsing incoming text with the program-value parser.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

@SuppressWarnings({ "unused" })
public final class SerialPartLockedEnumeration extends EnumRecord  {
   public static final SerialPartLockedEnumeration$Enum locked = SerialPartLockedEnumeration$Enum.LOCKED;
   public static final SerialPartLockedEnumeration$Enum notLocked = SerialPartLockedEnumeration$Enum.NOT_LOCKED;

   public SerialPartLockedEnumeration() {
   }

   private SerialPartLockedEnumeration(ParameterInfo info) {
      super(info);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new SerialPartLockedEnumeration(info);
   }

   // "locked" and "NOT_LOCKED" both match because case is ignored. Null or empty text stores null,
   // and unknown text is handed raw to throwIllegalValue.
   @Override
   public final void setStringValue(String aValue) throws ParseFailure {
      try {
         value = SerialPartLockedEnumeration$Enum.parseString(aValue);
         // This is reached only after the parse succeeds, so rejected text changes neither the
         // cache nor the flags.
         clearCachedValue();
         addFlag(4);
      }
      catch (ParseFailure e) {
         throwIllegalValue(aValue);
      }
   }

   @Override
   public final String toString() {
      SerialPartLockedEnumeration$Enum o = (SerialPartLockedEnumeration$Enum)getValue();
      return o == null ? null : o.getValue();
   }
}

/*
 * Adapts the operational-status constants to the EnumRecord field type. It re-exports the seven
 * constants under lower-case names and builds further fields of this same class through
 * createSibling. It turns incoming text into a constant with the enumeration's program-value
 * parser, and toString reads the stored constant back as its program value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

@SuppressWarnings({ "unused" })
public final class SerialOperationalStatusEnumeration extends EnumRecord  {
   public static final SerialOperationalStatusEnumeration$Enum designed = SerialOperationalStatusEnumeration$Enum.DESIGNED;
   public static final SerialOperationalStatusEnumeration$Enum inOperation = SerialOperationalStatusEnumeration$Enum.IN_OPERATION;
   public static final SerialOperationalStatusEnumeration$Enum notApplicable = SerialOperationalStatusEnumeration$Enum.NOT_APPLICABLE;
   public static final SerialOperationalStatusEnumeration$Enum outOfOperation = SerialOperationalStatusEnumeration$Enum.OUT_OF_OPERATION;
   public static final SerialOperationalStatusEnumeration$Enum plannedForOperation = SerialOperationalStatusEnumeration$Enum.PLANNED_FOR_OPERATION;
   public static final SerialOperationalStatusEnumeration$Enum renamed = SerialOperationalStatusEnumeration$Enum.RENAMED;
   public static final SerialOperationalStatusEnumeration$Enum scrapped = SerialOperationalStatusEnumeration$Enum.SCRAPPED;

   public SerialOperationalStatusEnumeration() {
   }

   // Only createSibling calls this constructor, which passes the ParameterInfo on to the
   // EnumRecord constructor.
   private SerialOperationalStatusEnumeration(ParameterInfo info) {
      super(info);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new SerialOperationalStatusEnumeration(info);
   }

   // Accepts the program form, matched without regard to case, such as "out_of_operation", but not
   // a database form. Null or empty text stores null.
   @Override
   public final void setStringValue(String aValue) throws ParseFailure {
      try {
         value = SerialOperationalStatusEnumeration$Enum.parseString(aValue);
         // This runs only after a successful parse, so rejected text leaves the stored value, the
         // cache and the flags as they were.
         clearCachedValue();
         addFlag(4);
      }
      catch (ParseFailure e) {
         // The raw rejected text is passed on, not the parser's message.
         throwIllegalValue(aValue);
      }
   }

   @Override
   public final String toString() {
      // Returns null when no constant is stored.
      SerialOperationalStatusEnumeration$Enum o = (SerialOperationalStatusEnumeration$Enum)getValue();
      return o == null ? null : o.getValue();
   }
}

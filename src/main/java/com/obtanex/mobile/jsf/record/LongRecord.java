/*
 * Integer field that parses text with Long.valueOf and adds flag 4 after each successful set.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;

/**
 * Integer field.
 */
public final class LongRecord extends NumericValue {
   public LongRecord(String name) {
      super(DataType.INTEGER, name);
   }

   /**
    * Returns the value as a number, 0 when unset.
    */
   final long ensureAttributes() {
      // A stored Long 42 gives 42; any other Number is narrowed by longValue.
      return value == null ? 0 : ((Number)value).longValue();
   }

   @Override
   public final void setStringValue(String text) throws ParseFailure {
      try {
         // Null or empty text clears the value and "42" gives 42. "4.2", " 42" or a value beyond
         // the long range throws NumberFormatException, which becomes a ParseFailure.
         value = (text == null || text.length() == 0) ? null : Long.valueOf(text);
      } catch (NumberFormatException e) {
         throw new ParseFailure(e, "PARSEINTEGER: Invalid integer [&1].", text);
      }
      clearCachedValue();
      addFlag(4);
   }
}

/*
 * Number field that parses text with Double.valueOf and adds flag 4 after each successful set.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;

/**
 * Floating point number field.
 */
public final class DoubleRecord extends NumericValue {
   public DoubleRecord(ParameterInfo info) {
      super(info);
      // Replaces whatever type the parameter info carried, so the field is always NUMBER.
      setType(DataType.NUMBER);
   }

   public DoubleRecord(String name) {
      super(DataType.NUMBER, name);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new DoubleRecord(info);
   }

   public final void setNumber(double number) {
      setValue(Double.valueOf(number));
   }

   @Override
   public final void setStringValue(String text) throws ParseFailure {
      try {
         // Null or empty text clears the value and "1.5" gives 1.5. Double.valueOf also accepts
         // surrounding spaces and forms such as "1e3" or "NaN".
         value = (text == null || text.length() == 0) ? null : Double.valueOf(text);
      } catch (NumberFormatException e) {
         throw new ParseFailure(e, "PARSENUMBER: Invalid number [&1].", text);
      }
      // Reached only on success; a failed parse leaves value, cache and flags untouched.
      clearCachedValue();
      addFlag(4);
   }
}

/*
 * ENUM field with two helpers for subclasses: one reports bad text as a ParseFailure naming the
 * field, the other drops the cached value.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;

/**
 * Field holding one value of an enumeration; subclasses parse the text into their enum constants.
 */
public class EnumRecord extends DataField {
   public EnumRecord() {
      super(DataType.ENUM);
   }

   protected EnumRecord(ParameterInfo info) {
      super(info);
   }

   public EnumRecord(String name) {
      super(DataType.ENUM, name);
   }

   @Override
   protected DataField createSibling(ParameterInfo info) {
      return new EnumRecord(info);
   }

   protected final void throwIllegalValue(String text) throws ParseFailure {
      // Always throws; the text and the field name fill the message arguments.
      throw new ParseFailure("ILLEGALENUMVALUE: Illegal value [&1] for &2.", text, getName());
   }

   protected final void valueChanged() {
      // This only clears the cache; unlike the number fields' setStringValue, it adds no flag.
      clearCachedValue();
   }
}

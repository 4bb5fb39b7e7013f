/*
 * Abstract text-field base that adds a String overload of setValue.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Base of text-like fields whose type is fixed by the subclass.
 */
public abstract class TypedRecord extends DataField {
   protected TypedRecord(ParameterInfo info) {
      super(info);
   }

   protected TypedRecord(DataType type) {
      super(type);
   }

   protected TypedRecord(DataType type, String name) {
      super(type, name);
   }

   protected TypedRecord(DataType type, String name, String value) {
      super(type, name, value);
   }

   public void setValue(String value) {
      // The cast selects the inherited setValue(Object); without it the call would resolve to this
      // method and recurse until the stack overflows.
      setValue((Object)value);
   }
}

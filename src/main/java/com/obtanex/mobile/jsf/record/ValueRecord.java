/*
 * Abstract base with constructors only, each forwarding to DataField; one also takes an initial
 * Number value.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Base of fields holding a typed value (numbers, dates, times).
 */
public abstract class ValueRecord extends DataField {
   protected ValueRecord(ParameterInfo info) {
      super(info);
   }

   protected ValueRecord(ParameterInfo info, Number value) {
      super(info, value);
   }

   protected ValueRecord(DataType type) {
      super(type);
   }

   protected ValueRecord(DataType type, String name) {
      super(type, name);
   }
}

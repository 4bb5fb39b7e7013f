/*
 * Abstract layer between TypedRecord and the text-like record classes, passing each of its four
 * constructor forms unchanged to TypedRecord.
 */
package com.obtanex.mobile.jsf.record;

public abstract class GenericRecord extends TypedRecord {
   protected GenericRecord(ParameterInfo info) {
      super(info);
   }

   protected GenericRecord(DataType dtype) {
      super(dtype);
   }

   protected GenericRecord(DataType dtype, String name) {
      super(dtype, name);
   }

   protected GenericRecord(DataType dtype, String name, String origin) {
      super(dtype, name, origin);
   }
}

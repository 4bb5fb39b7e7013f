/*
 * String field of ALPHA type; every constructor, including the info-based one used for siblings,
 * sets ALPHA.
 */
package com.obtanex.mobile.jsf.record;

public class StringRecord extends ReferenceRecord {
   public StringRecord() {
      super(DataType.ALPHA);
   }

   public StringRecord(ParameterInfo info) {
      super(info);
      this.setType(DataType.ALPHA);
   }

   public StringRecord(String name) {
      super(DataType.ALPHA, name);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new StringRecord(info);
   }

   public final String getStringValue() {
      return (String)this.getValue();
   }

   public final void setValue(String value) {
      // The value is stored before validateLength runs, so the length check sees the new value.
      this.setValue((Object)value);
      this.validateLength();
   }
}

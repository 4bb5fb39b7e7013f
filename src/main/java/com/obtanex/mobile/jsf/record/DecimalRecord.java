/*
 * Field fixed to DataType.DECIMAL, with all behaviour inherited from NumericValue.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Decimal number field.
 */
public final class DecimalRecord extends NumericValue {
   public DecimalRecord(String name) {
      super(DataType.DECIMAL, name);
   }
}

/*
 * Field fixed to DataType.DATE, with all behaviour inherited from TemporalValue.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Date field.
 */
public final class DateRecord extends TemporalValue {
   public DateRecord(String name) {
      super(DataType.DATE, name);
   }
}

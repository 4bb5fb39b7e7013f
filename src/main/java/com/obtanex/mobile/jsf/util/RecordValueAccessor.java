/*
 * Static text bridge for fields: reading goes through toString and writing through setStringValue,
 * whose ParseFailure passes on to the caller.
 */
package com.obtanex.mobile.jsf.util;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;

/**
 * Reads and writes field values as text.
 */
public final class RecordValueAccessor {
   public static String getValue(DataField field) {
      return field.toString();
   }

   public static void setValue(DataField field, String value) throws ParseFailure {
      field.setStringValue(value);
   }
}

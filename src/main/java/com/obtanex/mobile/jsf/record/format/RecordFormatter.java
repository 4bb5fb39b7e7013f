/*
 * Converts a DataRecord to bytes through RecordEncoder.
 */
package com.obtanex.mobile.jsf.record.format;

import com.obtanex.mobile.jsf.core.JsfException;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataRecord;
import com.obtanex.mobile.jsf.record.token.RecordEncoder;

/**
 * Writes a data record in the token format.
 */
public final class RecordFormatter {
   public static byte[] toBytes(DataRecord record) throws JsfException {
      try {
         return RecordEncoder.toBytes(record);
      } catch (ParseFailure e) {
         // Only the message survives: the ParseFailure cause is dropped and callers see an
         // IOException subtype.
         throw new JsfException(e.getMessage());
      }
   }
}

/*
 * Fills a given DataRecord from bytes through RecordSerializer.
 */
package com.obtanex.mobile.jsf.record.format;

import com.obtanex.mobile.jsf.core.JsfException;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataRecord;
import com.obtanex.mobile.jsf.record.token.RecordSerializer;

/**
 * Reads a data record from the token format.
 */
public final class RecordParser {
   public static void parse(byte[] data, DataRecord record) throws JsfException {
      try {
         RecordSerializer.parse(data, record);
      } catch (ParseFailure e) {
         // Only the message survives: the ParseFailure cause is dropped and callers see an
         // IOException subtype.
         throw new JsfException(e.getMessage());
      }
   }
}

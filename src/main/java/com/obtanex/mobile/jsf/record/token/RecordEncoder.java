/*
 * Turns a record into bytes with RecordSerializer, failing with ParseFailure when
 * AbstractMessage.getXmlBody() returns 1. The record is passed as a RecordVisitor, so ElementBase
 * implements that interface.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.ElementBase;

public final class RecordEncoder
{
   /**
    * toBytes.
    * @param  record ElementBase
    * @return byte[]
    * @throws ParseFailure
    */
   public static byte[] toBytes(ElementBase record)
      throws ParseFailure
   {
      if (com.obtanex.mobile.jsf.message.AbstractMessage.getXmlBody() == 1)
         throw new ParseFailure("XML format not supported");

      return RecordSerializer.serialize(record);
   }
}

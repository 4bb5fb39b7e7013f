/*
 * Bridges byte arrays and RecordVisitor objects. parse wraps the bytes in a ByteTokenReader and
 * lets the visitor read itself. serialize lets the visitor write itself into a TokenWriter and
 * returns the UTF-8 bytes. A null visitor does nothing on parse and gives an empty array on
 * serialize.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.RecordArray;

public final class RecordSerializer
{

  /**
   * parse.
   * @param  data byte[]
   * @param  visitor RecordVisitor
   * @throws ParseFailure
   */
  public static void parse(byte[] data, RecordVisitor visitor) throws ParseFailure
  {
    ByteTokenReader reader = new ByteTokenReader(data);

    if (visitor != null) {
      visitor.visitReader(reader);
    }
  }

  /**
   * serialize.
   * @param  visitor RecordVisitor
   * @return byte[]
   * @throws ParseFailure
   */
  public static byte[] serialize(RecordVisitor visitor) throws ParseFailure
  {
    // The first matching type supplies the starting buffer size; other visitors get 1024, and null
    // gets 0, which GrowableByteStream raises to 16.
    int capacityHint = visitor != null ? 1024 : 0;
    if (visitor instanceof ElementBase)
      capacityHint = ((ElementBase)visitor).getSerializedSize();
    else if (visitor instanceof RecordArray)
      capacityHint = ((RecordArray)visitor).getLength();
    else if (visitor instanceof AbstractMessage) {
      capacityHint = ((AbstractMessage)visitor).getDebugCapacity();
    }

    TokenWriter writer = new TokenWriter(capacityHint);

    if (visitor != null) {
      visitor.visitWriter(writer);
    }

    return writer.toBytes();
  }
}

/*
 * Holds a byte-array field value and converts it to and from text and to the token stream. Text
 * conversion follows the encoding field: with 2 it goes through HexCodec, otherwise each byte
 * becomes two hex digits. On write, fields built with the legacy flag use the inherited value
 * format. All others emit a marker followed by a length-prefixed raw byte block.
 */
package com.obtanex.mobile.jsf.record;

import java.io.IOException;
import java.io.OutputStream;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.message.SystemException;
import com.obtanex.mobile.jsf.record.token.CharBuilder;
import com.obtanex.mobile.jsf.record.token.HexCodec;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

/**
 * Attribute handler for binary (byte array) attributes.
 * Provides edit and serialization support for binary attributes.
 */
public class BinaryAttribute extends DataField implements Cloneable
{
   // 2 selects HexCodec string conversion, any other value plain hex digits per byte
   protected int encoding = 2;
   /**
    * When true, writeValue falls back to the superclass format instead of the raw byte block.
    */
   private boolean flag = false;

   /**
    * Neither clone nor copyTo duplicates these; a copy refers to the same cache and metadata
    * objects.
    */
   private transient CacheReference cacheRef;
   private transient Metadata defRef;

   public BinaryAttribute()
   {
      super(DataType.BINARY);
   }

   protected BinaryAttribute(String name, DataType type)
   {
      super(type, name);
   }

   public BinaryAttribute(String name)
   {
      super(DataType.BINARY, name);
   }

   private BinaryAttribute(ParameterInfo info, boolean isLegacy)
   {
      super(info);
      setType(DataType.BINARY);
      flag = isLegacy;
   }

   protected BinaryAttribute(ParameterInfo info, DataType type)
   {
      super(info);
      setType(type);
   }

   @Override
   protected DataField createSibling(ParameterInfo info)
   {
      // Passing flag on keeps the sibling in the same write mode as this field.
      return new BinaryAttribute(info, flag);
   }

   private String formatValue(int encoding)
   {
      String value = "";

      try
      {
         if (encoding == 2)
         {
            value = HexCodec.inflateToString(getBytes());
         }
         else
         {
            byte[] bytes = getBytes();
            final int len = bytes.length;
            final CharBuilder chars = new CharBuilder(len * 2);

            for (int i = 0; i < len; i++)
            {
               byte b = bytes[i];
               // Masking after the shift keeps negative bytes in range, e.g. byte -1 (0xFF) shifts
               // to -1 and masks to 15, giving the digit for 15 twice.
               chars.append(HexCodec.toHexDigit((b >> 4) & 0x0f));
               chars.append(HexCodec.toHexDigit(b & 0x0f));
            }
            value = chars.toString();
         }
      }
      catch (IOException e)
      {
         // ignored, the value formatted so far is returned
      }

      return value;
   }

   @Override
   protected final void writeValue(TokenWriter writer, boolean sendDelta) throws ParseFailure
   {
      if (flag)
      {
         super.writeValue(writer, sendDelta);
      }
      else
      {
         // Character tokens and raw bytes go to different sinks. Pending characters must be
         // flushed before the raw block so the stream stays in order.
         writer.writeChar('\u0015'); // compact binary value marker

         byte[] bytes = getBytes();

         // flush pending character output before the raw bytes are written
         writer.checkBuffer();

         try
         {
            writer.writer.flush();
            writer.bytes.write('!'); // byte array follows

            int size = bytes.length;
            OutputStream os = writer.bytes;

            // The length goes out as four big-endian bytes, e.g. 300 bytes become 00 00 01 2C.
            os.write((size >>> 24) & 0xff);
            os.write((size >>> 16) & 0xff);
            os.write((size >>> 8) & 0xff);
            os.write((size >>> 0) & 0xff);

            writer.bytes.write(bytes);
         }
         catch (IOException e)
         {
            throw new ParseFailure(e, "WRITEBINARY:IO error when writing binary data: &1", e.getMessage());
         }

         // After a delta send the value is dropped, so a later write of this field treats it as
         // null.
         if (sendDelta)
            value = null;
      }
   }

   @Override
   protected final void copyTo(DataField field, boolean deep) throws SystemException, CloneNotSupportedException
   {
      super.copyTo(field, deep);

      BinaryAttribute ba = (BinaryAttribute)field;
      ba.cacheRef = cacheRef;
      ba.defRef = defRef;
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure
   {
      // Null or empty text stores a null value but still sets flag 4 and clears the cache, like a
      // real assignment.
      if (value == null || value.length() == 0)
      {
         this.value = null;
         super.addFlag(4);
         clearCachedValue();
         return;
      }

      final int encoding = this.encoding;

      try
      {
         if (encoding == 2)
         {
            this.value = HexCodec.deflateToBytes(value);
         }
         else
         {
            final int len = value.length();
            // An odd-length string is rejected, since the array holds len / 2 bytes and the loop
            // reads pairs.
            if ((len & 1) != 0)
               throw new IOException("odd number of hex digits: " + len);
            byte[] bytes = new byte[len / 2];

            for (int i = 0, j = 0; i < len; i += 2, j++)
            {
               // Each pair forms one byte, high digit first, e.g. "1F" gives (1 << 4) | 15 = 31.
               bytes[j] = (byte)((HexCodec.fromHexDigit(value.charAt(i)) << 4) | HexCodec.fromHexDigit(value.charAt(i + 1)));
            }
            this.value = bytes;
         }

         super.addFlag(4);
         clearCachedValue();
      }
      catch (IOException e)
      {
         // The message names the parent's display name and the field name so the failing attribute
         // can be found.
         throw new ParseFailure("IOEX: Error while parsing data '&1' for attribute &2.&3",
                                e.getMessage(), getParent().getDisplayName(), getFieldName());
      }
   }

   @Override
   protected final Object copyValue() throws CloneNotSupportedException
   {
      Object fv = getValue();
      // The array is cloned so the copy and this field never share the same byte storage.
      return fv == null ? null : ((byte[])fv).clone();
   }

   /**
    * Returns the attribute value as binary data. No conversions allowed.
    */
   public final byte[] getBytes()
   {
      return (byte[])getValue();
   }

   public final void setBytes(byte[] bytes)
   {
      setValue(bytes);
      // The length is checked only after setValue has stored the array.
      validateLength();
   }

   /**
    * Stores the array directly, bypassing setValue and the length check of setBytes.
    */
   final void storeBytes(byte[] bytes)
   {
      value = bytes;
      super.addFlag(4);
      clearCachedValue();
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      BinaryAttribute copy = (BinaryAttribute)super.clone();
      copy.cacheRef = cacheRef;
      copy.defRef = defRef;
      return copy;
   }

   @Override
   public final boolean isNull()
   {
      // An empty array counts as null, so getValueLength reports -1 for it, not 0.
      return super.isNull() || ((byte[])getValue()).length <= 0;
   }

   @Override
   public final int getValueLength()
   {
      return !isNull() ? getBytes().length : -1;
   }

   @Override
   public String toString()
   {
      // Returns null rather than an empty string when no value is set.
      return value != null ? formatValue(encoding) : null;
   }
}

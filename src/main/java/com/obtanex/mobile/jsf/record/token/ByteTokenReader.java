/*
 * Reads tokens straight out of an in-memory byte array by moving a position cursor up to limit.
 * Tokens are separated by single bytes 14 to 28. readToken takes the text up to the next delimiter
 * and leaves the cursor on it, and readDelimiter then consumes that byte, so callers alternate the
 * two. readBinaryToken and readStringToken handle length-prefixed data, whose length bytes decide
 * how far the cursor jumps. Parse errors are reported as ParseFailure with a code such as EOSTOKEN
 * at the start of the message.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ByteTokenReader extends TokenReader
{
   /**
    * The whole input; position is the next unread index and limit its length, so position == limit
    * means end of input.
    */
   private byte[] data;
   private int position;
   private int limit;

   /**
    * ByteTokenReader.
    * @param data byte[]
    */
   public ByteTokenReader(byte[] data)
   {
      super(new ByteArrayInputStream(data));
      this.data = data;
      limit = data.length;
      position = 0;
   }

   /**
    * isDelimiter.
    * @param  data byte
    * @return boolean
    */
   private static boolean isDelimiter(byte data)
   {
      //  0x0E - 0x1C are token delimiters
      boolean retval = false;
      switch (data)
      {
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
        {
          retval = true; break;
        }
      default:
      }

      return retval;
   }

   /**
    * readDelimiter.
    * @return  char
    */
   @Override
   public char readDelimiter()
   {
      try
      {
         // End of input is checked first so an empty remainder gives EOSDELIM instead of an index
         // error.
         if (position >= limit)
            throw new ParseFailure("EOSDELIM: Expecting delimiter but found end-of-stream");
         // The cursor moves past the byte before it is checked, so after NODELIM it already points
         // beyond the bad byte.
         byte result = data[(position++)];
         if (!isDelimiter(result))
            throw new ParseFailure("NODELIM: Expecting delimiter but found character code " + result);

         return (char)result;
      }
      catch (Throwable thrown)
      {
         throw rethrow(thrown);
      }
   }

   /**
    * readToken.
    * @return  String
    */
   @Override
   public String readToken()
   {
      try
      {
         // If position itself is a delimiter the token is empty; the delimiter is left unread for
         // readDelimiter.
         for (int index = position; index < limit; ++index)
         {
            if (isDelimiter(data[index]))
            {
               try
               {
                  // Example: bytes 'a', 'b', 15 with position 0 give "ab" and leave position at 2.
                  String result = new String(data, position, index - position, "UTF-8");
                  position = index;
                  return result;
               }
               catch (UnsupportedEncodingException e)
               {
                  throw new ParseFailure(e, e.toString());
               }
            }
         }

         // Text that runs to the end of the array with no closing delimiter is an error here, so
         // every token must be followed by a delimiter.
         throw new ParseFailure("EOSTOKEN: Expecting token but found end-of-stream");
      }
      catch (Throwable thrown)
      {
         throw rethrow(thrown);
      }
   }

   /**
    * readBinaryToken.
    * @return byte[]
    * @throws ParseFailure
    */
   @Override
   public byte[] readBinaryToken()
      throws ParseFailure
   {
      byte[] retval;
      if (position >= limit)
      {
         throw new ParseFailure("EOSBINTOKEN: Expecting binary token but found end-of-stream");
      }
      //  '!' marks a token prefixed with a 4 byte big-endian length
      if (data[position] == 33)
      {
         ++position;
         if (limit - position < 4)
         {
            throw new ParseFailure("EOSLPLEN: Expecting length prefixed token length but found end-of-stream");
         }
         // Example: after '!', the bytes 00 00 01 02 give 258; a first byte of 0x80 or more makes
         // the sum negative, which is rejected just below.
         int result = ((data[(position + 0)] & 0xFF) << 24) + ((data[(position + 1)] & 0xFF) << 16) + ((data[(position + 2)] & 0xFF) << 8) + (data[(position + 3)] & 0xFF);

         position += 4;
         if (result < 0)
         {
            throw new ParseFailure("LPLEN: Length prefixed token length out of range: " + result);
         }
         // Comparing against limit - position avoids the overflow that position + result could
         // cause with a large length.
         if (limit - position < result)
         {
            throw new ParseFailure("EOSBINDATA: Expecting length prefixed token data but found end-of-stream");
         }
         byte[] arrayResult = new byte[result];
         System.arraycopy(data, position, arrayResult, 0, result);

         position += result;
         return arrayResult;
      }

      try
      {
         // Without the prefix, the token text up to the next delimiter goes to
         // HexCodec.deflateToBytes, and an IOException from it becomes a ParseFailure.
         retval = HexCodec.deflateToBytes(readToken());
      }
      catch (IOException e)
      {
         throw new ParseFailure(e, "BASE64ERROR: Error while decoding BASE64 data: &1", e.getMessage());
      }
      return retval;
   }

   /**
    * readStringToken.
    * @return String
    * @throws ParseFailure
    */
   @Override
   public String readStringToken()
      throws ParseFailure
   {
      String retval;
      if (position >= limit)
      {
         throw new ParseFailure("EOSBINTOKEN: Expecting binary token but found end-of-stream");
      }
      try
      {
         // index walks the length bytes while position stays at their start.
         int index = position;
         int value = 0;

         //  Length is written in 6 bit groups, bit 0x40 marks a following group
         while ((data[index] & 0x40) == 64)
         {
            // Refusing values above Integer.MAX_VALUE >> 6 before the shift keeps value << 6 from
            // overflowing.
            if (value > (Integer.MAX_VALUE >> 6))
            {
               throw new ParseFailure("LPSTRLEN: Length prefixed token length out of range");
            }
            // Example: bytes 0x41 0x05 give 1 from the first byte, then (1 << 6) + 5 = 69 from the
            // last, whose 0x40 bit is clear.
            value = (value << 6) + (data[index] & 0x3F);
            ++index;
            if (index >= limit)
            {
               throw new ParseFailure("EOSLPSTRLEN: Expecting length prefixed token length but found end-of-stream");
            }
         }
         if (value > (Integer.MAX_VALUE >> 6))
         {
            throw new ParseFailure("LPSTRLEN: Length prefixed token length out of range");
         }
         value = (value << 6) + (data[index] & 0x3F);

         // The number of length bytes to skip is worked out from the size of value, one byte per 6
         // bits; 69 is below 4096, so 2.
         position += (value < 64 ? 1 : value < 4096 ? 2 : value < 262144 ? 3 : value < 16777216 ? 4 : value < 1073741824 ? 5 : 6);
         if (limit - position < value)
         {
            throw new ParseFailure("EOSLPSTRDATA: Expecting length prefixed token data but found end-of-stream");
         }

         // The string is the next value bytes decoded as UTF-8, so value counts bytes, not
         // characters.
         String stringResult = new String(data, position, value, "UTF-8");
         position += value;
         retval = stringResult;
      }
      catch (UnsupportedEncodingException e)
      {
         throw new ParseFailure(e, e.getMessage());
      }
      return retval;
   }

   /**
    * Throws the given throwable without declaring it.
    * @param  thrown Throwable
    * @return RuntimeException never returned
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      // Throws the caught object unchanged; the unchecked cast to an inferred type parameter lets
      // checked exceptions leave a method that declares none.
      throw (T)thrown;
   }
}

/*
 * Converts between raw bytes and Base64 text, streaming from an InputStream to an OutputStream.
 * encode reads up to 57 bytes at a time and passes each 3-byte group to encodeBlock, which writes
 * 4 alphabet characters; each line ends with CR LF. decode reads four symbols per group through
 * readSymbol and rebuilds up to three bytes from them. The helpers reach the streams through the
 * instance fields, which each public call sets at its start and clears at its end. encodedLength
 * and decodedLength predict output sizes for this line layout without touching any stream.
 */
package com.obtanex.mobile.jsf.record.token;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Base64Codec
{
   /**
    * The index is the 6-bit value, so alphabet[0] is 'A' and alphabet[63] is '/'.
    */
   private final static byte[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };
   /**
    * Maps each 7-bit character code to its 6-bit value or to one of the marks below; it is built
    * on the first decode call and then shared by all instances.
    */
   private static byte[] decodeTable;
   /**
    * The three marks lie above 63, so they can never be confused with a real 6-bit value in the
    * table.
    */
   private static byte INVALID_MARK = 100;
   private static byte SKIP_MARK = 101;

   private static byte PAD_MARK = 102;
   /**
    * Holds the caller's stream for the length of one encode or decode call so encodeBlock and
    * readSymbol can use it.
    */
   private InputStream input;
   private OutputStream output;

   /**
    * readSymbol.
    * @return byte
    * @throws IOException
    */
   private byte readSymbol() throws IOException
   {
      // Loops past whitespace, so the result is a 6-bit value 0..63 or PAD_MARK. A code above 127,
      // or an unmapped one below it, raises an IOException. End of input raises
      // StreamEndException, so decode can tell where in a group the input stopped.
      while (true)
      {
         int value = input.read();
         byte symbol;

         if ((value >= 0) && (value <= 127))
         {
            symbol = decodeTable[value];
            if (symbol == SKIP_MARK)
            {

               //  Skip DOS CR, Unix LF, spaces
               continue;
            }
            else if (symbol == INVALID_MARK)
            {
               throwInvalidCharacter(value);
            }
         }
         else if (value == -1)
            throw new StreamEndException();
         else
         {
            throwInvalidCharacter(value);

            //  not reached
            continue;
         }
         return symbol;
      }
   }

   /**
    * encodedLength.
    * @param  dataLength int
    * @return int
    */
   public static int encodedLength(int dataLength)
   {
      // Every started group of 3 bytes costs 4 characters, and every started 76-character line
      // adds CR LF, as encode writes them; 100 bytes give 34 groups = 136 characters on 2 lines,
      // so 140.
      int dataRemnant = ((dataLength % 3) > 0) ? 1 : 0;
      int encodedLength = ((dataLength / 3) + dataRemnant) * 4;
      int linesCount = (encodedLength / 76);
      linesCount += (encodedLength % 76) > 0 ? 1 : 0;
      encodedLength += linesCount * 2;
      return encodedLength;
   }

   /**
    * decodedLength.
    * @param  input byte[]
    * @param  mark boolean
    * @return int
    */
   public static int decodedLength(byte[] input, boolean mark)
   {
      // Estimates the decoded byte count from the text alone; with mark set the input is taken to
      // carry a line break after every 76 characters.
      int length = 0;
      int totalLength = input.length;
      if (totalLength != 0)
      {
         int sig = 0;
         int dataLength = totalLength;
         if (mark)
         {
            // A full line is 76 data characters plus a 2-character break, so the line count is the
            // total divided by 78, rounded up.
            int lines = (int)Math.ceil((double)totalLength / (double)(76 + (2 * 1)));
            int crPos = -1;
            for (int searchPos = input.length - 1; searchPos >= 0; --searchPos)
            {
               if (input[searchPos] == '\r')
               {
                  crPos = searchPos;
                  break;
               }
            }

            // sig is the width of one line break: 2 if any CR is present, else 1. It is also the
            // number of trailing characters skipped when looking for padding below. Without mark
            // it stays 0.
            sig = crPos < 0 ? 1 : 2;
            dataLength -= (lines * sig);
         }

         // Example: "TWE=\r\n" with mark set is 6 characters on 1 line with CRLF, leaving 4 data
         // characters and 3 bytes; the '=' just before the break drops this to 2, the length of
         // "Ma".
         length = (dataLength / 4) * 3;
         int paddingPos = (totalLength - sig) - 1;
         length = (input[paddingPos] == '=') ? length - 1 : length;
         length = (input[paddingPos - 1] == '=') ? length - 1 : length;

         // Any non-empty input reports at least 1 byte.
         if (length <= 0)
            length = 1;
      }
      return length;
   }

   /**
    * encodeBlock.
    * @param input byte[]
    * @param offset int
    * @param count int
    * @throws IOException
    */
   private void encodeBlock(byte[] input, int offset, int count) throws IOException
   {
      // A final group of 1 or 2 bytes is padded with '=' so every group yields 4 characters; for
      // "Ma", 77 and 97 give 19, 22 and 4, written as "TWE=". Shifted bytes are sign-extended, so
      // each expression masks down to the bits it needs.
      if (count == 1)
      {
         byte b0 = input[offset];
         output.write(alphabet[((b0 >>> 2) & 0x3F)]);
         output.write(alphabet[(((b0 << 4) & 0x30) + 0)]);
         output.write('=');
         output.write('=');
      }
      else if (count == 2)
      {
         byte b0 = input[offset];
         byte b1 = input[(offset + 1)];
         output.write(alphabet[((b0 >>> 2) & 0x3F)]);
         output.write(alphabet[(((b0 << 4) & 0x30) + (b1 >>> 4 & 0xF))]);
         output.write(alphabet[(((b1 << 2) & 0x3C) + 0)]);
         output.write('=');
      }
      else
      {
         byte b0 = input[offset];
         byte b1 = input[(offset + 1)];
         byte b2 = input[(offset + 2)];
         output.write(alphabet[((b0 >>> 2) & 0x3F)]);
         output.write(alphabet[(((b0 << 4) & 0x30) + (b1 >>> 4 & 0xF))]);
         output.write(alphabet[(((b1 << 2) & 0x3C) + (b2 >>> 6 & 0x3))]);
         output.write(alphabet[(b2 & 0x3F)]);
      }
   }

   /**
    * throwInvalidCharacter.
    * @param  value int
    * @throws IOException
    */
   private static void throwInvalidCharacter(int value) throws IOException
   {
      // Always throws, with the offending character in the message.
      throw new IOException("Invalid character '" + Character.valueOf((char)value) + "' in Base64 stream");
   }

   /**
    * encode.
    * @param  input InputStream
    * @param  output OutputStream
    * @throws IOException
    */
   public final void encode(InputStream input, OutputStream output) throws IOException
   {
      this.input = input;
      this.output = output;

      // 57 bytes is 19 full groups, which encode to exactly 76 characters, the line width assumed
      // by encodedLength and decodedLength.
      byte[] block = new byte[57];
      int inPos = 0;

      while (true)
      {
         inPos = 0;
         // Reads one byte at a time until the block is full or input ends; inPos is the number of
         // bytes actually read.
         for (int i = 0; i < block.length; i++)
         {
            int ch = this.input.read();

            if (ch == -1)
               break;
            block[(inPos++)] = ((byte)ch);
         }

         // When the input length is an exact multiple of 57, the last pass reads nothing and stops
         // here, so no empty line is written.
         if (inPos == 0)
            break;

         // Only the final group of the final block can hold 1 or 2 bytes; encodeBlock pads it.
         for (int i = 0; i < inPos; i += 3)
         {
            if (i + 3 <= inPos)
            {
               encodeBlock(block, i, 3);
            }
            else
            {
               encodeBlock(block, i, inPos - i);
            }

         }

         //  Write CR and LF
         output.write(13);
         output.write(10);

         // A short block means input has ended, so this line is the last; a full block may be
         // followed by more data.
         if (inPos < block.length) {
            break;
         }
      }

      this.input = null;
      this.output = null;
   }

   /**
    * decode.
    * @param  input InputStream
    * @param  output OutputStream
    * @throws IOException
    */
   public final void decode(InputStream input, OutputStream output) throws IOException
   {
      // The table is built on first use: every code starts invalid, then the 64 alphabet
      // characters get their values, whitespace is marked to skip and '=' to pad.
      if (decodeTable == null)
      {
         decodeTable = new byte[128];
         for (int i = 0; i < 128; i++)
            decodeTable[i] = INVALID_MARK;

         for (int i = 0; i < 64; i++)
            decodeTable[alphabet[i]] = (byte)i;

         decodeTable[' '] = SKIP_MARK;
         decodeTable['\r'] = SKIP_MARK;
         decodeTable['\n'] = SKIP_MARK;
         decodeTable['='] = PAD_MARK;
      }

      this.input = input;
      this.output = output;
      try
      {
         while (true)
         {
            //  End of stream before a group starts ends the decoding normally
            byte b0 = readSymbol();
            byte b1;
            byte b2;
            byte b3;
            // End of input after the first symbol means a group was cut short, which is reported
            // as an IOException rather than ending normally.
            try
            {
               b1 = readSymbol();
               b2 = readSymbol();
               b3 = readSymbol();
            }
            catch (StreamEndException e) {
               throw new IOException("Unexpected end of Base64 stream");
            }
            // sigCount is the number of bytes this group carries: 3 with no padding, 2 with one
            // '=', 1 with two.
            int sigCount = 3;

            // Padding may appear only in the last two positions of a group.
            if ((b0 == PAD_MARK) || (b1 == PAD_MARK))
               throw new IOException("Invalid positioned Base64 pad character '='");

            if (b2 == PAD_MARK)
            {
               sigCount = 1;
               if (b3 != PAD_MARK)
               {
                  throw new IOException("Base64 pad character '=' followed by non pad character");
               }
            }
            else if (b3 == PAD_MARK)
            {
               sigCount = 2;
            }

            // Example: "TWFu" gives symbols 19, 22, 5 and 46; the three expressions yield 77, 97
            // and 110, which is "Man".
            this.output.write((byte)((b0 << 2 & 0xFC) + (b1 >>> 4 & 0x3)));
            if (sigCount > 1)
               this.output.write((byte)((b1 << 4 & 0xF0) + (b2 >>> 2 & 0xF)));

            if (sigCount <= 2)
               continue;
            this.output.write((byte)((b2 << 6 & 0xC0) + (b3 & 0x3F)));
         }
      }
      catch (StreamEndException e)
      {
         this.output.flush();
      }
      finally
      {
         // Clears the stream fields whether decoding ended normally or failed.
         this.input = null;
         this.output = null;
      }
   }
}

/*
 * Builds UTF-8 bytes from characters and strings. Writes go through an OutputStreamWriter into a
 * GrowableByteStream, and toBytes flushes the writer before copying the stream into one array.
 * IOExceptions are turned into ParseFailure.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public final class TokenWriter
{
   /**
    * Number of chars written through writeChar and writeString, counted in UTF-16 units, not
    * bytes.
    */
   private int count;
   /**
    * Both fields are public, so code can write to them directly; such writes are not added to
    * count.
    */
   public GrowableByteStream bytes;
   public Writer writer;

   /**
    * TokenWriter.
    * @throws ParseFailure
    */
   public TokenWriter()
      throws ParseFailure
   {
      this(1024);
   }

   /**
    * TokenWriter.
    * @param  byteChunkSize int
    * @throws ParseFailure
    */
   public TokenWriter(int byteChunkSize)
      throws ParseFailure
   {
      // The size is the first chunk of the byte stream, which grows beyond it as needed.
      bytes = new GrowableByteStream(byteChunkSize);
      try
      {
         writer = new OutputStreamWriter(bytes, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         throw new ParseFailure(e, "CREATETOKENWRITTER:Cannot create FndTokenWriter: &1", e.getMessage());
      }
   }

   /**
    * writeChar.
    * @param  c char
    * @throws ParseFailure
    */
   public final void writeChar(char c)
      throws ParseFailure
   {
      try
      {
         writer.write(c);
         ++count;
      }
      catch (IOException e)
      {
         throw new ParseFailure(e.toString());
      }
   }

   /**
    * writeString.
    * @param  str String
    * @throws ParseFailure
    */
   public final void writeString(String str)
      throws ParseFailure
   {
      try
      {
         writer.write(str);
         count += str.length();
      }
      catch (IOException e)
      {
         throw new ParseFailure(e.toString());
      }
   }

   /**
    * toBytes.
    * @return  byte[]
    * @throws ParseFailure
    */
   public final byte[] toBytes()
      throws ParseFailure
   {
      checkBuffer();
      try
      {
         // OutputStreamWriter can hold encoded bytes internally, so without this flush the last
         // characters could be missing from the result.
         writer.flush();
      }
      catch (IOException e)
      {
         throw new ParseFailure(e, "BYTEBUFFERGET:IO error during fetching byte data: &1", e.getMessage());
      }

      return bytes.toByteArray();
   }

   /**
    * checkBuffer.
    * @throws ParseFailure
    */
   public final void checkBuffer()
      throws ParseFailure
   {
      if (bytes == null)
         throw new ParseFailure("BYTEBUFNOTUSED: The byte buffer is not used by this instance of FndTokenWriter.");
   }
}

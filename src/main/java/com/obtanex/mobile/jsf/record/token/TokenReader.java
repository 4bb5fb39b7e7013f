/*
 * Splits a character stream into text tokens and single-character delimiters with codes 14 to 28.
 * Bytes become characters through an InputStreamReader using the platform default charset.
 * readToken stops at a delimiter and keeps it in pushback, and the next readDelimiter returns that
 * character before reading anything new, so callers alternate token and delimiter reads. The
 * binary and string token methods fail here and are overridden in ByteTokenReader.
 */
package com.obtanex.mobile.jsf.record.token;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TokenReader
{
   private Reader reader;
   /**
    * Scratch space for the current token; it doubles when full and is reused by later calls.
    */
   private char[] buffer;
   private int length;
   /**
    * A delimiter already read by readToken; 0 means none, which is unambiguous because 0 is never
    * a delimiter.
    */
   private char pushback;

   /**
    * TokenReader.
    * @param stream InputStream
    */
   public TokenReader(InputStream stream)
   {
      reader = new BufferedReader(new InputStreamReader(stream));
      buffer = new char[1024];
      length = 0;
   }

   /**
    * readDelimiter.
    * @return char
    */
   public char readDelimiter()
   {
      try
      {
         // Reads from the stream only when no delimiter is pending.
         if (pushback == 0)
         {
            int value;
            try
            {
               value = reader.read();
            }
            catch (IOException e)
            {
               throw new ParseFailure(e.toString());
            }

            switch (value)
            {
            case -1:
               throw new ParseFailure("EOS: Expecting delimiter but found end-of-stream");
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
              return ((char)value);

            default:
               throw new ParseFailure("NODELIM: Expecting delimiter but found character code " + value);
            }
          }
          char retval = pushback;
          pushback = 0;
          return retval;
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
   public String readToken()
   {
      try
      {
         if (pushback != 0)
         {
            // Calling readToken twice without readDelimiter in between fails here, because the
            // pending delimiter has not been consumed.
            throw new ParseFailure("NOTOKEN: Expecting token but found delimiter code " + (int)pushback);
         }

         length = 0;
         while (true)
         {
            int value;
            try
            {
               value = reader.read();
            }
            catch (Exception e)
            {
               throw new ParseFailure(e.toString());
            }
            switch (value)
            {
            // End of input ends the last token without a delimiter; only an empty token at end of
            // input is an error.
            case -1:
               if (length == 0)
               {
                  throw new ParseFailure("ENDSTR: Unexpected end of stream");
               }

               String result = new String(buffer, 0, length);
               return result;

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
               // The delimiter is kept for the next readDelimiter; a delimiter right away yields
               // an empty token.
               pushback = ((char)value);
               result = new String(buffer, 0, length);
               return result;
            }

            if (length == buffer.length)
            {
               char[] temp = new char[length * 2];
               System.arraycopy(buffer, 0, temp, 0, length);
               buffer = temp;
            }
            ++length;
            buffer[(length - 1)] = ((char)value);
         }
      }
      catch (Throwable thrown)
      {
         throw rethrow(thrown);
      }
   }

   /**
    * readBinaryToken
    * @return  byte[]
    * @throws  ParseFailure
    */
   public byte[] readBinaryToken()
      throws ParseFailure
   {
      throw new ParseFailure("implementation required");
   }

   /**
    * readStringToken
    * @return String
    * @throws ParseFailure
    */
   public String readStringToken()
      throws ParseFailure
   {
      throw new ParseFailure("implementation required");
   }

   /**
    * Throws the given throwable without declaring it.
    * @param  thrown Throwable
    * @return RuntimeException never returned
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }
}

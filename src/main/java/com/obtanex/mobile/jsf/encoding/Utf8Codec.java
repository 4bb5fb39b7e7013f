/*
 * Holds running counting state in public mutable fields, plus a replacement length fixed from the
 * EncodingMode at construction. The static helpers classify surrogates and size one character.
 */
package com.obtanex.mobile.jsf.encoding;

/**
 * Counts the UTF-8 length of text, character by character.
 */
public final class Utf8Codec {
   public int byteCount = 0;
   public boolean pendingHighSurrogate = false;
   public final int replacementLength;

   public Utf8Codec(EncodingMode mode) {
      this.replacementLength = mode.replacementLength;
   }

   public static boolean isHighSurrogate(char ch) {
      return Character.isHighSurrogate(ch);
   }

   public static boolean isLowSurrogate(char ch) {
      return Character.isLowSurrogate(ch);
   }

   /**
    * UTF-8 length of a character outside the surrogate range.
    */
   public static int byteLength(char ch) {
      // For example, 'A' (0x41) gives 1, 'é' (0xE9) gives 2 and '€' (0x20AC) gives 3. A surrogate
      // would also fall through to 3, hence the precondition.
      if (ch < 0x80)
         return 1;
      if (ch < 0x800)
         return 2;
      return 3;
   }
}

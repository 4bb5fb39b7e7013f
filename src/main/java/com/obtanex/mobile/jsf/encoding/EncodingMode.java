/*
 * Single-constant enum whose value, 1 for STRICT, Utf8Codec copies as its replacement length.
 */
package com.obtanex.mobile.jsf.encoding;

/**
 * How text that is not valid UTF-16 is encoded; STRICT replaces each bad character by one '?'.
 */
public enum EncodingMode {
   STRICT(1);

   final int replacementLength;

   EncodingMode(int replacementLength) {
      this.replacementLength = replacementLength;
   }
}

/*
 * Named marker compared by identity; its text is exposed only through toString.
 */
package com.obtanex.mobile.jsf.record;

final class SerializeFlag {
   private String text;

   private SerializeFlag(String text) {
      this.text = text;
   }

   SerializeFlag(String text, byte unused) {
      this(text);
   }

   @Override
   public final String toString() {
      return this.text;
   }
}

/*
 * Extends IOException, so code that catches IOException also catches these record failures.
 */
package com.obtanex.mobile.jsf.core;

/**
 * Thrown when a record cannot be read or written.
 */
public class JsfException extends java.io.IOException {
   public JsfException(String message) {
      super(message);
   }
}

package com.obtanex.mobile.jsf.record;

/**
 * Named parameter mode.
 */
public final class ParameterMode {
   private String         name;
   /**
    * Instances come only from the package constructor, so no outside code can add modes.
    */
   private ParameterMode(String name) {
      this.name = name;
   }

   ParameterMode(String name, byte unused) {
      this(name);
   }

   /**
    * Returns the mode's name.
    * @return the name of the object as a string
    */
   @Override
   public final String toString() {
      // Returns the name given at construction.
      return name;
   }
}

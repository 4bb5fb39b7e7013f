/*
 * Immutable description of a key or a reference over a set of columns. The constructor chosen
 * decides the linked flag.
 */
package com.obtanex.mobile.jsf.record;

import java.io.Serializable;

/**
 * Key or reference of a record type: the columns it is made of and the type it points to.
 */
public final class FieldDescriptor implements Serializable {
   final FieldType owner;
   final String name;
   final ParameterInfo[] columns;
   final FieldType target;
   final boolean linked;

   /**
    * A key of the owner type.
    */
   public FieldDescriptor(FieldType owner, String name, ParameterInfo[] columns, FieldType target, byte kind) {
      this.owner = owner;
      this.name = name;
      this.columns = columns;
      this.target = target;
      // The kind argument is not stored, so every descriptor made by this constructor is linked.
      this.linked = true;
   }

   /**
    * A reference from the owner type to the target type.
    */
   public FieldDescriptor(FieldType owner, String name, ParameterInfo[] columns, FieldType target) {
      this.owner = owner;
      this.name = name;
      this.columns = columns;
      this.target = target;
      // References made here are never linked.
      this.linked = false;
   }
}

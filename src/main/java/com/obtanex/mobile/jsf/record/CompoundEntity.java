/*
 * Record with a shared default type and a parent link set by package code. needsSerializeDelete
 * returns that link, which is null until setParent runs.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Compound query condition, evaluated against the record it is nested in.
 */
public class CompoundEntity extends ViewRecord {
   private static final FieldType COMPOUND_TYPE = new FieldType("__COMPOUND");

   private ElementBase parent;

   public CompoundEntity() {
      super(COMPOUND_TYPE);
   }

   protected CompoundEntity(FieldType type) {
      super(type);
   }

   final void setParent(ElementBase parent) {
      this.parent = parent;
   }

   /**
    * Returns the record this condition belongs to.
    */
   final ElementBase needsSerializeDelete() {
      return parent;
   }

   @Override
   public ElementBase copyRecord() {
      // The copy has the shared default type and no parent; a subclass built with another type is
      // copied as a plain CompoundEntity unless it overrides this.
      return new CompoundEntity();
   }
}

/*
 * Record with a shared type that remembers the field it was bound from and reports that field's
 * parent.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Detail item serialized inside a compound item; bound to the container attribute that creates it.
 */
public final class DetailEntity extends ViewRecord {
   private static final FieldType DETAIL_TYPE = new FieldType("__DETAIL");

   /**
    * Null until bindFrom runs.
    */
   DataField containerField;

   public DetailEntity() {
      super(DETAIL_TYPE);
   }

   final void bindFrom(AbstractItemAttribute field) {
      this.containerField = field;
   }

   /**
    * Returns the record holding the container attribute.
    */
   final ElementBase needsSerializeDelete() {
      // An unbound entity gives null instead of failing.
      return containerField != null ? containerField.getParent() : null;
   }

   @Override
   public ElementBase copyRecord() {
      // The copy is unbound.
      return new DetailEntity();
   }
}

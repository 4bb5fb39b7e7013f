/*
 * Array-valued field for DataType.ARRAY, as built by ElementBase.createMember, whose elements are
 * ElementBase records.
 */
package com.obtanex.mobile.jsf.record;

public final class RecordRef extends RecordArray {
   public RecordRef() {
   }

   private RecordRef(ParameterInfo info) {
      super(info);
   }

   public RecordRef(String name) {
      this.info = new ParameterInfo(DataType.ARRAY, name);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new RecordRef(info);
   }

   @Override
   public final ElementBase newElement() {
      return (ElementBase)(this.elementFactory != null ? this.elementFactory.copyRecord() : new NamedEntity());
   }
}

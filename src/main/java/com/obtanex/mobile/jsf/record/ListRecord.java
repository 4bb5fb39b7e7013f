/*
 * Entity-valued field for DataType.AGGREGATE, as built by ElementBase.createMember.
 */
package com.obtanex.mobile.jsf.record;

public final class ListRecord extends EntityRecord {
   public ListRecord() {
   }

   private ListRecord(ParameterInfo info) {
      super(info);
   }

   public ListRecord(String name) {
      super(name);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new ListRecord(info);
   }

   @Override
   protected final ElementBase createEntity() {
      // A new entity copies the current value's record structure through copyRecord, or is an
      // empty NamedEntity when no value is set.
      ElementBase entity = (ElementBase)this.getValue();
      return (ElementBase)(entity != null ? entity.copyRecord() : new NamedEntity());
   }
}

/*
 * Abstract attribute of type AGGREGATE whose value is an ElementBase. Subclasses supply
 * createEntity, and setNodeKind forwards a mode to the held entity.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Attribute holding a single nested entity.
 */
public abstract class EntityRecord extends AbstractItemAttribute {
   protected EntityRecord() {
      super(DataType.AGGREGATE);
   }

   protected EntityRecord(ParameterInfo info) {
      super(info);
      setType(DataType.AGGREGATE);
   }

   protected EntityRecord(String name) {
      super(DataType.AGGREGATE, name);
   }

   protected abstract ElementBase createEntity();

   /**
    * Puts the nested entity into the given mode.
    */
   final void setNodeKind(RecordAction mode) {
      // A value that is not an ElementBase throws ClassCastException, and a null value makes the
      // call a no-op.
      ElementBase entity = (ElementBase)getValue();
      if (entity != null) {
         entity.setMode(mode);
      }
   }
}

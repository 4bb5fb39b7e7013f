/*
 * Base for typed fields that note whether the type code they resolved was LPA or LPT.
 */
package com.obtanex.mobile.jsf.record;

public abstract class ReferenceRecord extends GenericRecord {
   /**
    * Set only by resolveType and never cleared in this class; stays false for fields never
    * resolved from a type code.
    */
   boolean dirty = false;

   protected ReferenceRecord(ParameterInfo info) {
      super(info);
   }

   protected ReferenceRecord(DataType dtype) {
      super(dtype);
   }

   protected ReferenceRecord(DataType dtype, String name) {
      super(dtype, name);
   }

   protected ReferenceRecord(DataType dtype, String name, String origin) {
      super(dtype, name, origin);
   }

   @Override
   protected final DataType resolveType(String dataType) {
      DataType type = super.resolveType(dataType);
      // The flag is set after super.resolveType, so the returned type is unaffected by it.
      if ("LPA".equals(dataType) || "LPT".equals(dataType)) {
         this.dirty = true;
      }

      return type;
   }
}

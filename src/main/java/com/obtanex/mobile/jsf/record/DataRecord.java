/*
 * Named record whose attributes are added under a caller-chosen name.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Named record of attributes that is stored as a whole, e.g. a binary document.
 */
public final class DataRecord extends NamedEntity {
   public DataRecord(String name) {
      super(name);
   }

   public final void addAttribute(String attributeName, DataField attribute) {
      // Renaming first overwrites any name the attribute had, so it is stored under attributeName.
      attribute.setName(attributeName);
      addMember(attribute);
   }

   @Override
   public ElementBase copyRecord() {
      // Only the name is copied, not the attributes.
      return new DataRecord(getName());
   }
}

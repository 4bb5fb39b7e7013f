/*
 * Record whose name is held here rather than taken from a type. It exposes its inherited member,
 * size and token read and write operations under public names.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

/**
 * Record identified by a free name rather than a type, e.g. a message context.
 */
public class NamedEntity extends ElementBase {
   private String name;

   /**
    * Leaves the name null until setName runs.
    */
   public NamedEntity() {
   }

   public NamedEntity(String name) {
      this.name = name;
   }

   @Override
   protected void setName(String name) {
      this.name = name;
   }

   @Override
   String getBaseName() {
      return name;
   }

   public final String getName() {
      return name;
   }

   public final DataField getAttribute(String attributeName) {
      return findMember(attributeName);
   }

   public final void addLongAttribute(String attributeName, int value) {
      LongRecord field = new LongRecord(attributeName);
      // The int is widened to a Long, the type LongRecord reads back through longValue.
      field.setValue(Long.valueOf(value));
      addMember(field);
   }

   public final int getSize() {
      return getSerializedSize();
   }

   public final void readFrom(TokenReader reader) {
      parseMembers(reader);
   }

   public final void writeTo(TokenWriter writer) throws ParseFailure {
      writeMembers(writer);
   }

   @Override
   public ElementBase copyRecord() {
      // The copy has the same name but none of the attributes.
      return new NamedEntity(name);
   }
}

/*
 * Static entry points for building and serializing standalone fields.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

/**
 * Creates, reads and writes loose fields, such as the attributes of a message.
 */
public final class RecordFactory {
   /**
    * Creates a field of the named type; an unknown type name gives an UNKNOWN field keeping the name.
    */
   public static DataField createNamedRecord(String typeName, String name) {
      DataType type = DataType.findByName(typeName);
      if (type == null) {
         return new DataField(typeName, name);
      }
      DataField field = ElementBase.createMember(type, name);
      // After createMember picks the field class for the type, the original type text is handed to
      // resolveType.
      field.resolveType(typeName);
      return field;
   }

   public static DataField createRecord(DataType type, String name, String value) {
      return new DataField(type, name, value);
   }

   public static void readRecord(DataField field, TokenReader reader) throws ParseFailure {
      field.readFrom(reader);
   }

   public static void writeRecord(DataField field, TokenWriter writer) throws ParseFailure {
      // Every field written through here uses IGNORE_CHANGED and false.
      field.write(writer, ElementBase.IGNORE_CHANGED, false);
   }
}

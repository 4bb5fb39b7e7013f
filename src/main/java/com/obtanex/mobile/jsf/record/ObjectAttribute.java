package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

/**
 * Data field handler class for handling entity objects enclosed in another
 * entity record.
 */
public final class ObjectAttribute extends DataField
{
   public ObjectAttribute(ParameterInfo info)
   {
      super(info);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info)
   {
      return new ObjectAttribute(info);
   }

   @Override
   final int computeLength(SerializeFlag flag)
   {
      ElementBase value = (ElementBase)getValue();
      return value.computeLength(flag);
   }

   @Override
   public final void writeValue(TokenWriter writer, boolean sendDelta) throws ParseFailure
   {
      ElementBase value = (ElementBase)getValue();
      value.writeMembers(writer);
      if (sendDelta)
         this.value = null;
   }

   @Override
   final int computeEncodedLength(SerializeFlag flag)
   {
      int size = 0;

      final String name = getFieldName();
      if (name != null)
         size += name.length() + 1;

      ElementBase value = (ElementBase)getValue();
      if (value != null)
      {
         String typeName = value.getRecordName();
         if (typeName != null)
         {
            size++; // type delimiter
            String id = value.getIdentifierName();
            if (id != null)
            {
               size += id.length() + 1;
               size += typeName.length();
            }
            else
            {
               size += typeName.length();
            }
         }
         RecordAction mode = value.getMode();
         if (mode != null)
            size += mode.toString().length() + 1;
      }

      if (isNull())
      {
         size++;
      }
      else
      {
         size += computeLength(flag) + 1; // +1 for endDelimiter
      }
      return size;
   }

   @Override
   public final void write(TokenWriter writer, SerializeFlag flag, boolean sendDelta) throws ParseFailure
   {
      final String name = getFieldName();

      if (name != null)
      {
         writer.writeChar('\u0018'); // Name delimiter
         writer.writeString(name);
      }

      ElementBase value = (ElementBase)getValue();
      if (value != null)
      {
         // Writes the kind of entity as a token.
         String type = value.getRecordName();
         if (type != null)
         {
            writer.writeChar('\u0017'); // Type delimiter

            String id = value.getIdentifierName();
            if (id != null)
               writer.writeString(id + "." + type);
            else
               writer.writeString(type);
         }

         // Writes the state of the entity as a meta token.
         RecordAction mode = value.getMode();
         if (mode != null)
         {
            writer.writeChar('\u0016'); // meta delimiter
            writer.writeString(mode.toString());
         }
      }

      if (isNull())
      {
         writer.writeChar('\u0014'); // endDelimiter
      }
      else
      {
         writeValue(writer, sendDelta);
      }
   }

   @Override
   public final void readFrom(TokenReader reader)
   {
      try
      {
         ViewRecord entity = null;
         super.addFlag(4);

         char token = reader.readDelimiter();

         // Read attribute name.
         if (token == '\u0018')
         {
            this.setName(reader.readToken());
            token = reader.readDelimiter();
         }

         // Read and process type name and its optional prefix.
         String typeName = null;
         String typePrefix = null;

         if (token == '\u0017')
         {
            String type = reader.readToken();
            token = reader.readDelimiter();

            int pos = type.lastIndexOf('.');
            if (pos > 0)
            {
               typePrefix = type.substring(0, pos);
               type = type.substring(pos + 1);
            }
            // Without a prefix, fall back to the owner name of the parameter info.
            if (typePrefix == null && (getInfo() != null && getInfo().getOwner() != null))
               typePrefix = getInfo().getOwner().getName();
            typeName = type;
         }

         // A null entity carries no type and only its end delimiter.
         if (typeName == null && token == '\u0014')
         {
            value = null;
            return;
         }

         // Create an entity based on the tag and type info.
         if (typeName.equals("__COMPOUND"))
         {
            entity = new CompoundEntity();
         }
         else if (typeName.equals("__SIMPLE"))
         {
            entity = new SimpleFilter();
         }
         else if (typeName.equals("__DETAIL"))
         {
            entity = new DetailEntity();
         }
         else
         {
            ElementBase item = getParent();
            if (item instanceof DetailEntity)
            {
               // The entity is created by the container attribute of the detail.
               DetailEntity detail = (DetailEntity)item;
               String containerName = detail.containerField.getName();

               DataField field = detail.needsSerializeDelete().findMember(containerName);
               if (field instanceof RecordArray)
               {
                  RecordArray arr = (RecordArray)field;
                  entity = (ViewRecord)arr.newElement();
               }
               else if (field instanceof EntityRecord)
               {
                  EntityRecord rec = (EntityRecord)field;
                  entity = (ViewRecord)rec.createEntity();
               }
               else
               {
                  throw new ParseFailure("COMPITEMTYPE: Invalid type [&1] of container attribute [&2] in serialized compound item.",
                                         (field == null ? "null" : field.getClass().getName()), containerName);
               }
               detail.bindFrom((AbstractItemAttribute)field);
            }
            else
            {
               entity = new ViewRecord(new FieldType(typePrefix, typeName));
            }
         }

         if (token == '\u0016')
         {
            entity.setMode(RecordAction.fromLabel(reader.readToken()));
            token = reader.readDelimiter();
         }
         else
         {
            entity.setMode(null);
         }

         if (token == '\u000e')
         {
            entity.setComment(reader.readToken());
            reader.readDelimiter();
         }

         if (entity instanceof CompoundEntity)
         {
            CompoundEntity cm = (CompoundEntity)entity;
            cm.setParent(getParent());
         }
         entity.parseMembers(reader);
         value = entity;
      }
      catch (Throwable e)
      {
         throw rethrow(e);
      }
   }

   @Override
   protected final Object copyValue() throws CloneNotSupportedException
   {
      return !isNull() ? ((ElementBase)getValue()).clone() : null;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }
}

package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.TokenWriter;

/**
 * Base class for data fields that are linked with record items.
 */
public abstract class AbstractItemAttribute extends DataField
{
   RecordNode owner;

   protected AbstractItemAttribute(ParameterInfo info)
   {
      super(info);
   }

   protected AbstractItemAttribute(DataType type, String name)
   {
      super(type, name);
   }

   protected AbstractItemAttribute(DataType type)
   {
      super(type);
   }

   protected AbstractItemAttribute(ParameterInfo info, RecordNode owner, DataType type)
   {
      this(info);
      this.owner = owner;
      this.setType(type);
   }

   /**
    * Links the entity with this field and then calls {@link #onAttach(ElementBase)}.
    */
   protected final void register(ElementBase entity)
   {
      // The listener is set before onAttach so the callback sees the item already linked.
      entity.setListener(this);
      onAttach(entity);
   }

   // Callback after an item was linked with this field
   protected void onAttach(ElementBase item)
   {
   }

   // Clears the field and owner links of the item.
   static void detach(ElementBase item)
   {
      // Both links are cleared, and the key slot's parent link too, so the item no longer points
      // back into this owner.
      item.setListener(null);
      item.setOwner(null);
      RecordNode key = item.getKeySlot();
      if (key != null)
         key.parentRef = null;
   }

   protected static void attach(ElementBase item, RecordNode owner)
   {
      item.setOwner(owner);
   }

   @Override
   public final boolean isTransient()
   {
      // These fields are always reported transient.
      return true;
   }

   /**
    * Returns false by default.
    */
   public boolean ensureAttributes()
   {
      return false;
   }

   @Override
   final int computeEncodedLength(SerializeFlag flag)
   {
      // The size mirrors write: each present name or type adds its text plus one delimiter
      // character.
      int size = 0;

      final String name = getFieldName();
      if (name != null)
      {
         size += name.length() + 1;
      }

      final DataType type = getType();
      if (type != null)
         size += type.toString().length() + 1;

      // Three characters are reserved regardless of which optional parts are present.
      size += 3;

      if (isNull())
      {
         // A null value costs one character, the null marker.
         size++;
      }
      else
      {
         size += computeLength(flag);
      }
      return size;
   }

   final void releaseRef()
   {
      if (this.parent != null)
         this.parent.markChanged();
   }

   @Override
   protected final void write(TokenWriter writer, SerializeFlag flag, boolean sendDelta) throws ParseFailure
   {
      final String name = getFieldName();

      if (name != null)
      {
         writer.writeChar('\u0018'); // Name delimiter
         writer.writeString(name);
      }

      final DataType type = getType();
      if (type != null)
      {
         writer.writeChar('\u0017'); // Type delimiter
         writer.writeString(type.toString());
      }

      final String typeSuffix = getTypeSuffix();
      // Only a non-empty suffix is written; a null suffix is still written because equals compares
      // it with "".
      if (!"".equals(typeSuffix))
      {
         writer.writeChar('\u0016'); // Meta (attribute type suffix) delimiter
         writer.writeString(typeSuffix);
      }

      if (this.isNull())
      {
         // Null value marker
         writer.writeChar('\u0014');
      }
      else
      {
         this.writeValue(writer, sendDelta);
      }
   }

   /**
    * Marks this field changed after its linked record changed.
    */
   final void invalidate()
   {
      addFlag(1);
      addFlag(4);
   }

   final boolean isContainer()
   {
      return this instanceof RecordArray;
   }

   public void clear()
   {
      this.value = null;
      setDirty(true);
   }

   public boolean isRoot()
   {
      return false;
   }
}

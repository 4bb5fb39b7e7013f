package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.MobileException;
import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.message.SystemException;
import com.obtanex.mobile.jsf.message.UncheckedMobileException;
import com.obtanex.mobile.jsf.record.token.MessageConstants;
import com.obtanex.mobile.jsf.record.token.RecordEncoder;
import com.obtanex.mobile.jsf.record.token.RecordSerializer;
import com.obtanex.mobile.jsf.record.token.RecordVisitor;
import com.obtanex.mobile.jsf.record.token.TokenReader;
import com.obtanex.mobile.jsf.record.token.TokenWriter;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public abstract class ElementBase implements RecordVisitor, Externalizable, Cloneable {
   protected FieldType identifier;
   byte flags;
   private static final Object LOCK_A = new Object();
   private static final Object LOCK_B = new Object();
   private static final Object LOCK_C = new Object();
   private static final Object LOCK_D = new Object();
   String comment;
   List members;
   private ArrayList slots;
   private RecordNode keySlot;
   protected AbstractItemAttribute listener;
   static final Object FILTER_ALL = new Object();
   static final Object FILTER_TRANSIENT = new Object();
   static final Object FILTER_SECRET = new Object();
   static final SerializeFlag SERIALIZE_CHANGED;
   static final SerializeFlag SERIALIZE_UNCHANGED;
   static final SerializeFlag IGNORE_CHANGED;
   private List children;
   private RecordNode owner;

   public ElementBase() {
      this.identifier = null;
      this.flags = 0;
      this.comment = null;
      this.members = new ArrayList(4);
      this.listener = null;
   }

   public ElementBase(FieldType identifier) {
      this.identifier = null;
      this.flags = 0;
      this.comment = null;
      this.members = new ArrayList(4);
      this.listener = null;
      this.identifier = identifier;
   }

   public ElementBase(String name) {
      this.identifier = null;
      this.flags = 0;
      this.comment = null;
      this.members = new ArrayList(4);
      this.listener = null;
      this.identifier = new FieldType(name);
   }

   protected static final DataField createMember(DataType type, String name) {
      return (DataField)(type == DataType.ALPHA ? new StringRecord(name) : (type == DataType.BINARY ? new BinaryAttribute(name) : (type == DataType.SIMPLE_ARRAY ? new SimpleArray(name) : (type == DataType.BOOLEAN ? new BooleanAttribute(name) : (type == DataType.DATE ? new DateRecord(name) : (type == DataType.DECIMAL ? new DecimalRecord(name) : (type == DataType.ENUM ? new EnumRecord(name) : (type == DataType.INTEGER ? new LongRecord(name) : (type == DataType.NUMBER ? new DoubleRecord(name) : (type == DataType.TEXT ? new StringValue(name) : (type == DataType.TIME ? new TimeValue(name) : (type == DataType.TIMESTAMP ? new TimestampValue(name) : (type == DataType.AGGREGATE ? new ListRecord(name) : (type == DataType.ARRAY ? new RecordRef(name) : new DataField(name)))))))))))))));
   }

   private void applyMode(RecordAction activeNode, boolean isDirty) {
      // The mode index is kept in bits 4-6 of the flags; 4 stands for "no mode".
      this.flags = (byte)((activeNode == null ? 4 : activeNode.getIndex()) << 4 | this.flags & 15);
      if (isDirty) {
         int p;
         int memberCount;
         if (activeNode == null || activeNode == RecordAction.QUERY) {
            memberCount = this.members.size();

            for(p = 0; p < memberCount; ++p) {
               ((DataField)this.members.get(p)).setDirty(false);
            }
         }

         if (activeNode != RecordAction.REMOVE && activeNode != RecordAction.CREATE) {
            if (activeNode != RecordAction.QUERY && activeNode != null) {
               if (activeNode == RecordAction.MODIFY && this.listener != null) {
                  this.listener.invalidate();
               }
            } else {
               this.propagateMode(activeNode, false);
            }
         } else {
            this.propagateMode(activeNode, true);
            if (this.listener != null) {
               this.listener.invalidate();
            }
         }
      }

   }

   private void propagateMode(RecordAction activatedNode, boolean setNode) {
      RecordAccess r = new MemberIterator(this, FILTER_TRANSIENT);

      while(r.hasContent()) {
         boolean invalidateChildren = true;
         AbstractItemAttribute record = (AbstractItemAttribute)r.getRecord();
         if (setNode) {
            invalidateChildren = record.ensureAttributes();
         }

         if (invalidateChildren && record.hasFlag(4)) {
            if (record.isContainer()) {
               RecordArray array = (RecordArray)record;
               if (activatedNode == RecordAction.CREATE) {
                  array.invalidate();
               }

               for(int i = 0; i < array.elements.size(); ++i) {
                  ElementBase child = array.getElement(i);
                  child.applyMode(activatedNode, true);
               }
            } else {
               ((EntityRecord)record).setNodeKind(activatedNode);
            }
         }
      }

   }

   private boolean hasFlag(int flag) {
      return (this.flags & flag) != 0;
   }

   private void setFlag(int bit) {
      this.flags |= bit;
   }

   private void parseFlags(String txt) {
      boolean isDeleted = txt.indexOf("D") != -1;
      if (isDeleted) {
         this.setFlag(2);
      } else {
         this.clearFlag(2);
      }

      boolean isRemoved = txt.indexOf("R") != -1;
      if (isRemoved) {
         this.setFlag(4);
      } else {
         this.clearFlag(4);
      }

   }

   private void clearFlag(int mask) {
      this.flags = (byte)(this.flags & ~mask);
   }

   static SerializeFlag getIgnoreChangedFlag() {
      return IGNORE_CHANGED;
   }

   private boolean needsSerializeDelete() {
      return this.hasFlag(2) || !this.isNotRemoved();
   }

   private String buildFlagString() {
      String pos = "";
      if (this.hasFlag(2)) {
         pos = pos + "D";
      }

      if (!this.isNotRemoved()) {
         pos = pos + "R";
      }

      return pos;
   }

   private boolean isNotRemoved() {
      return !this.hasFlag(4);
   }

   public abstract ElementBase copyRecord();

   public final RecordNode getSlot(int i) {
      return (RecordNode)this.slots.get(i);
   }

   public final RecordNode findSlot(FieldDescriptor attr) {
      int count = this.getSlotCount();

      for(int i = 0; i < count; ++i) {
         RecordNode node = this.getSlot(i);
         if (node.attr == attr) {
            return node;
         }
      }

      return null;
   }

   final int computeLength(SerializeFlag flag) {
      int size = 2;
      int count = this.getMemberCount();

      int i;
      for(i = 0; i < count; ++i) {
         DataField member = this.getMember(i);
         if (member.hasFlag(4)) {
            size += member.computeEncodedLength(flag);
         }
      }

      count = this.children == null ? 0 : this.children.size();

      for(i = 0; i < count; ++i) {
         ElementBase child = (ElementBase)this.children.get(i);
         String displayName = child.getDisplayName();
         if (displayName != null) {
            size += displayName.length() + 1;
         }

         String baseName = child.getRecordName();
         if (baseName != null) {
            size += baseName.length() + 1;
         }

         RecordAction mode = child.getMode();
         if (mode != null) {
            size += mode.toString().length() + 1;
         }

         if (child.needsSerializeDelete()) {
            size += 2;
         }

         if (child.comment != null) {
            size += child.comment.length() + 1;
         }

         size += child.computeLength(flag);
      }

      return size;
   }

   @Override
   public final void visitReader(TokenReader r) {
      char c = r.readDelimiter();
      String blockName = null;
      String str;
      this.refreshAll();
      if (c == 25) {
         this.setName(r.readToken());
         c = r.readDelimiter();
      }

      if (c == 27) {
         c = r.readDelimiter();
      }

      if (c == 24) {
         str = r.readToken();
         if (this.getBaseName() == null && this instanceof NamedEntity) {
            this.setName(str);
         }

         if (this.identifier == null) {
            this.identifier = new FieldType(str);
         }

         c = r.readDelimiter();
      } else {
         str = null;
      }

      if (c == 27) {
         c = r.readDelimiter();
      }

      if (c == 24) {
         str = r.readToken();
         c = r.readDelimiter();
      }

      if (c == 23) {
         blockName = r.readToken();
         // Keep only the part after the last '.' of a qualified name.
         int p = blockName.lastIndexOf(46);
         if (p > 0) {
            ++p;
            blockName = blockName.substring(p);
         }

         if (this.getBaseName() == null && this instanceof NamedEntity) {
            this.setName(blockName);
         }

         if (this.identifier == null) {
            this.identifier = new FieldType(blockName);
         }

         c = r.readDelimiter();
      } else if (str != null && this.identifier == null) {
         this.identifier = new FieldType(str);
      }

      if (c == 22) {
         RecordAction mode = RecordAction.fromLabel(r.readToken());
         this.applyMode(mode, true);
         c = r.readDelimiter();
      } else {
         this.applyMode((RecordAction)null, true);
      }

      if (c == 28) {
         this.parseFlags(r.readToken());
         c = r.readDelimiter();
      }

      if (c == 14) {
         this.comment = r.readToken();
         c = r.readDelimiter();
      }

      if (c == 27) {
         this.parseMembers(r);
      }

   }

   @Override
   public final void visitWriter(TokenWriter w) throws ParseFailure {
      String displayName = this.getRecordName();
      w.writeChar('\u001b');
      if (displayName != null) {
         w.writeChar('\u0018');
         w.writeString(displayName);
      }

      w.writeChar('\u001b');
      this.writeData(w);
      w.writeChar('\u001a');
      w.writeChar('\u001a');
   }

   public final void setMode(RecordAction mode) {
      this.applyMode(mode, true);
   }

   protected final void setListener(AbstractItemAttribute listener) {
      this.listener = listener;
   }

   protected final void setOwner(RecordNode slot) {
      this.owner = slot;
   }

   protected void setName(String name) {
      throw new UncheckedMobileException("FNDRECSETNAME: Cannot set name in FndAbstractRecord of type &1", this.getClass().getName());
   }

   final void refreshState(boolean quiet) {
      RecordAction mode = this.getMode();
      if (mode == RecordAction.QUERY || mode == null) {
         this.applyMode(RecordAction.MODIFY, false);
      }

      if (this.listener != null) {
         this.listener.invalidate();
         if (this.isRoot()) {
            this.listener.releaseRef();
         }
      }

      if (!quiet) {
         this.setFlag(1);
      }

   }

   protected final boolean addChild(ElementBase child) {
      if (this.children == null) {
         this.children = new ArrayList(1);
      }

      return this.children.add(child);
   }

   protected final boolean addMember(DataField member) {
      ParameterInfo info = member.getInfo();
      if (info.getOwner() == null) {
         info.setOwner(this.identifier);
      }

      member.setParent(this);
      return this.members.add(member);
   }

   final int computeSize(SerializeFlag flag) {
      int size = 5;
      String rowSpan = this.getRecordName();
      int cols;
      if (rowSpan != null) {
         size = 5 + rowSpan.length() + 1;
         String colSpan = this.getIdentifierName();
         if (colSpan != null) {
            size += colSpan.length() + 1;
         }
      }

      RecordAction mode = this.getMode();
      if (mode != null) {
         size += mode.toString().length() + 1;
      }

      if (this.needsSerializeDelete()) {
         size += 2;
      }

      if (this.comment != null) {
         size += this.comment.length() + 1;
      }

      cols = size + this.computeLength(flag);
      return cols;
   }

   public final DataField getMember(int i) {
      return (DataField)this.members.get(i);
   }

   public final DataField findMember(String memberName) {
      int count = this.members.size();

      for(int i = 0; i < count; ++i) {
         DataField member = (DataField)this.members.get(i);
         if (member.getFieldName().equals(memberName)) {
            return member;
         }
      }

      return null;
   }

   String getBaseName() {
      return null;
   }

   public void parseMembers(TokenReader r) {
      try {
         char c = r.readDelimiter();
         int mempos = -1;

         for(; c != 26; c = r.readDelimiter()) {
            String name;
            DataField field;
            if (c == 24) {
               name = r.readToken();
               int size = this.members.size();
               int found = -1;

               // Search after the last match first, then wrap around to the start.
               for(int i = mempos + 1; i < size; ++i) {
                  if (((DataField)this.members.get(i)).getFieldName().equals(name)) {
                     found = i;
                     break;
                  }
               }

               if (found < 0) {
                  for(int i = 0; i <= mempos; ++i) {
                     if (((DataField)this.members.get(i)).getFieldName().equals(name)) {
                        found = i;
                        break;
                     }
                  }
               }

               mempos = found;
               if (mempos >= 0) {
                  field = this.getMember(mempos);
               } else {
                  c = r.readDelimiter();
                  field = null;
               }
            } else {
               field = null;
               name = null;
            }

            if (c == 23) {
               String tk = r.readToken();
               DataType type = DataType.findByName(tk);
               if (type != null) {
                  field = createMember(type, name);
                  field.resolveType(tk);
                  this.addMember(field);
               } else {
                  c = r.readDelimiter();
               }
            }

            if (field != null) {
               field.readFrom(r);
            } else {
               String dt;
               if (c == 22) {
                  dt = r.readToken();
                  c = r.readDelimiter();
               } else {
                  dt = null;
               }

               String flagTxt = null;
               if (c == 28) {
                  flagTxt = r.readToken();
                  c = r.readDelimiter();
               }

               String commentTxt = null;
               if (c == 14) {
                  commentTxt = r.readToken();
                  c = r.readDelimiter();
               }

               boolean unchanged;
               if (c == 16) {
                  c = r.readDelimiter();
                  unchanged = true;
               } else {
                  unchanged = false;
               }

               DataField member;
               ElementBase entity;
               switch (c) {
                  case 15:
                     throw new ParseFailure("UNCHANGED_VALUE_MARKER: Parsing of UNCHANGED_VALUE_MARKER is not supported on server-side");
                  case 19:
                     member = new DataField(DataType.UNKNOWN, name);
                     member.parseFlags(dt);
                     member.addFlag(4);
                     if (unchanged) {
                        member.addFlag(128);
                     }

                     this.addMember(member);
                     break;
                  case 20:
                     member = new DataField(DataType.UNKNOWN, name);
                     member.parseFlags(dt);
                     member.addFlag(4);
                     if (unchanged) {
                        member.addFlag(128);
                     }

                     this.addMember(member);
                     break;
                  case 21:
                     member = new DataField(DataType.UNKNOWN, name, r.readToken());
                     member.parseFlags(dt);
                     if (unchanged) {
                        member.addFlag(128);
                     }

                     this.addMember(member);
                     break;
                  case 27:
                     if (name.equals("__COMPOUND")) {
                        entity = new CompoundEntity();
                        entity.setMode(RecordAction.QUERY);
                     } else if (name.equals("__SIMPLE")) {
                        entity = new SimpleFilter();
                        entity.setMode(RecordAction.QUERY);
                     } else if (name.equals("__DETAIL")) {
                        entity = new DetailEntity();
                     } else {
                        entity = new NamedEntity(name);
                     }

                     if (entity instanceof CompoundEntity) {
                        ((CompoundEntity)entity).setParent(this);
                     }

                     if (dt != null) {
                        entity.setMode(RecordAction.fromLabel(dt));
                     }

                     if (flagTxt != null) {
                        entity.parseFlags(flagTxt);
                     }

                     if (commentTxt != null) {
                        entity.comment = commentTxt;
                     }

                     entity.parseMembers(r);
                     this.addChild(entity);
                     break;
                  default:
                     throw new ParseFailure("Expecting '*', '=' or '(' but found character code " + (int)c);
               }
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   public final void writeMembers(TokenWriter w) throws ParseFailure {
      AbstractMessage app = AbstractMessage.getInstance();
      SerializeFlag flag = IGNORE_CHANGED;
      boolean omitData = app.getRecordType() == MessageConstants.CLIENT;
      w.writeChar('\u001b');
      int count = this.members.size();

      int n;
      DataField member;
      for(n = 0; n < count; ++n) {
         member = (DataField)this.members.get(n);
         if (member.hasFlag(4)) {
            member.write(w, flag, omitData);
         }
      }

      count = this.children == null ? 0 : this.children.size();

      for(n = 0; n < count; ++n) {
         ElementBase child = (ElementBase)this.children.get(n);
         String displayName = child.getDisplayName();
         if (displayName != null) {
            w.writeChar('\u0018');
            w.writeString(displayName);
         }

         String baseName = child.getRecordName();
         if (baseName != null) {
            w.writeChar('\u0017');
            w.writeString(baseName);
         }

         RecordAction mode = child.getMode();
         if (mode != null) {
            w.writeChar('\u0016');
            w.writeString(mode.toString());
         }

         if (child.needsSerializeDelete()) {
            w.writeChar('\u001c');
            w.writeString(child.buildFlagString());
         }

         if (child.comment != null) {
            w.writeChar('\u000e');
            w.writeString(child.comment);
         }

         child.writeMembers(w);
      }

      w.writeChar('\u001a');
   }

   protected final void addSlot(RecordNode slot) {
      if (this.slots == null) {
         this.slots = new ArrayList(1);
      }

      this.slots.add(slot);
      if (slot.attr.linked) {
         this.keySlot = slot;
      }

   }

   public final String getRecordName() {
      return this.identifier != null ? this.identifier.getCode() : this.getBaseName();
   }

   public final void writeData(TokenWriter w) throws ParseFailure {
      RecordAction mode = this.getMode();
      String displayName = this.getRecordName();
      String identifierName = this.getIdentifierName();
      w.writeChar('\u0018');
      w.writeString("DATA");
      if (displayName != null) {
         w.writeChar('\u0017');
         if (identifierName != null) {
            w.writeString(identifierName);
            w.writeString(".");
         }

         w.writeString(displayName);
      }

      if (mode != null) {
         w.writeChar('\u0016');
         w.writeString(mode.toString());
      }

      if (this.needsSerializeDelete()) {
         w.writeChar('\u001c');
         w.writeString(this.buildFlagString());
      }

      if (this.comment != null) {
         w.writeChar('\u000e');
         w.writeString(this.comment);
      }

      this.writeMembers(w);
   }

   protected final void setComment(String text) {
      this.comment = text;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      ElementBase newObj = this.copyRecord();
      int count = newObj.getMemberCount();

      int n;
      DataField origField;
      DataField newField;
      for(n = 0; n < count; ++n) {
         origField = this.getMember(n);
         newField = newObj.getMember(n);

         try {
            origField.copyTo(newField, true);
         } catch (SystemException failure) {
            throw new CloneNotSupportedException(failure.getMessage());
         }
      }

      count = this.getMemberCount();

      for(n = newObj.getMemberCount(); n < count; ++n) {
         origField = this.getMember(n);
         newObj.addMember((DataField)origField.clone());
      }

      count = this.children == null ? 0 : this.children.size();

      for(n = 0; n < count; ++n) {
         newObj.addChild((ElementBase)((ElementBase)this.children.get(n)).clone());
      }

      String name = this.getBaseName();
      if (name != null) {
         newObj.setName(name);
      }

      newObj.flags = this.flags;
      newObj.comment = this.comment;
      return newObj;
   }

   public final String getDisplayName() {
      String name = this.getBaseName();
      if (name == null) {
         name = this.identifier != null ? this.identifier.getCode() : "";
      }

      return name;
   }

   public final RecordAction getMode() {
      int index = (this.flags & 112) >>> 4;
      return index == 4 ? null : RecordAction.fromIndex(index);
   }

   final void markChanged() {
      this.setFlag(1);
   }

   boolean isRoot() {
      return true;
   }

   public final AbstractItemAttribute getListener() {
      return this.listener;
   }

   public final void refreshAll() {
      int count = this.members.size();

      int n;
      for(n = 0; n < count; ++n) {
         DataField member = (DataField)this.members.get(n);
         member.clearPresent();
      }

      count = this.children != null ? this.children.size() : 0;

      for(n = 0; n < count; ++n) {
         ElementBase child = (ElementBase)this.children.get(n);
         child.refreshAll();
      }

   }

   final List getChildren() {
      if (this.children == null) {
         this.children = new ArrayList(0);
      }

      return this.children;
   }

   public final int getSerializedSize() {
      SerializeFlag flag = IGNORE_CHANGED;
      String name = this.getRecordName();
      int size = 4;
      if (name != null) {
         size += name.length() + 1;
      }

      return size + this.computeSize(flag);
   }

   public final String getIdentifierName() {
      return this.identifier != null ? this.identifier.getName() : null;
   }

   public final RecordNode getKeySlot() {
      return this.keySlot;
   }

   public final int getSlotCount() {
      return this.slots == null ? 0 : this.slots.size();
   }

   public final int getMemberCount() {
      return this.members.size();
   }

   @Override
   public void readExternal(ObjectInput in) throws IOException {
      try {
         int size = in.readInt();
         if (size < 0) {
            throw new IOException("Failed de-serializing record: invalid length " + size);
         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
         byte[] chunk = new byte[Math.min(size, 8192)];
         int remaining = size;

         while(remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buffer.write(chunk, 0, n);
            remaining -= n;
         }

         byte[] bytes = buffer.toByteArray();
         RecordSerializer.parse(bytes, this);
      } catch (MobileException failure) {
         throw new IOException("Failed de-serializing record: " + failure.getMessage());
      }
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
      try {
         byte[] bytes = RecordEncoder.toBytes(this);
         out.writeInt(bytes.length);
         out.write(bytes);
         out.flush();
      } catch (MobileException failure) {
         throw new IOException("Failed serializing record: " + failure.getMessage());
      }
   }

   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      SERIALIZE_CHANGED = new SerializeFlag("SERIALIZE_CHANGED_VALUE", (byte)0);
      SERIALIZE_UNCHANGED = new SerializeFlag("SERIALIZE_UNCHANGED_VALUE", (byte)0);
      IGNORE_CHANGED = new SerializeFlag("IGNORE_CHANGED_VALUE", (byte)0);
   }
}

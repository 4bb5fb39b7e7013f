package com.obtanex.mobile.jsf.record;

import java.util.ArrayList;

/**
 * Base abstract class for record nodes, holding a field descriptor,
 * a parent link and a list of data fields.
 */
public abstract class RecordNode
{
   RecordNode parentRef;
   FieldDescriptor attr;
   private ArrayList children;

   public RecordNode(FieldDescriptor metadata)
   {
      this.attr = metadata;
      // Starts small since nodes usually hold few fields; the list grows as fields are added.
      this.children = new ArrayList(4);
   }

   protected final void addChild(DataField field)
   {
      children.add(field);
   }
}

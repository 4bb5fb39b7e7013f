package com.obtanex.mobile.jsf.record;

/**
 * Parameter info for an attribute that refers to another field definition,
 * optionally together with a container definition.
 */
public final class ScopedReferenceAttribute extends ParameterInfo
{
   private FieldType typeRef;
   private FieldDescriptor definition;
   private FieldDescriptor containerDef;

   public ScopedReferenceAttribute(FieldType owner, String identifier, FieldDescriptor definition, FieldDescriptor container)
   {
      this(owner, identifier, definition);
      this.containerDef = container;
   }

   private ScopedReferenceAttribute(FieldType owner, String identifier, FieldDescriptor definition)
   {
      super(owner, identifier);
      this.definition = definition;
      // The definition must not be null, as its owner is read here.
      this.typeRef = definition.owner;

      // Let it register itself in the owner's attribute list.
      owner.addEntry(this);
   }

   public final FieldType getDefinitionType()
   {
      return typeRef;
   }

   public final FieldDescriptor getDefinition()
   {
      return definition;
   }

   public final FieldDescriptor getContainer()
   {
      return containerDef;
   }
}

package com.obtanex.mobile.jsf.record;

import java.io.Serializable;

/**
 * The description of a field in a record type.
 */
public class ParameterInfo implements Serializable {

   /**
    * Each mode is a distinct instance, so modes compare by identity; the name is only for display.
    */
   public static final ParameterMode IN           = new ParameterMode("IN", (byte) 0);
   public static final ParameterMode IN_OUT       = new ParameterMode("IN_OUT", (byte) 0);
   public static final ParameterMode OUT          = new ParameterMode("OUT", (byte) 0);
   public static final ParameterMode RETURN_VALUE = new ParameterMode("RETURN_VALUE", (byte) 0);

   /**
    * Owner of this parameter.
    */
   private FieldType       owner                  = null;

   /**
    * Flags of this parameter.
    */
   private int             flags;

   /**
    * Name of this parameter.
    */
   private String          name                   = null;

   /**
    * Type of value for this parameter.
    */
   private DataType        type                   = null;

   /**
    * Legal types of value for this parameter.
    */
   private DataType[]      types                  = null;

   /**
    * Max length of the value; -1 when not set.
    */
   private int             length;

   /**
    * Aliases for this parameter.
    */
   private String[]        aliases;

   private String          label;

   private String          caption;

   private boolean         isOptional;

   /**
    * Marks this parameter as secret.
    */
   private boolean         isLocked;

   private boolean         isNullable;

   private String          comment;

   private String          defaultValue;

   private String          hint;

   private String          format;

   private ColumnType[]    items                 ;

   private String[]        descriptions          ;

   private int             minLength             ;

   private int             maxLength             ;

   private boolean         isUnique              ;

   /**
    * Takes the default flags and lengths from the name constructor, then records the owner.
    */
   public ParameterInfo(FieldType owner, String name) {
      this (name);
      this.owner    = owner;
   }

   /**
    * The flags are ORed onto the default 0x100, so the required bit stays set unless it is cleared
    * later.
    */
   public ParameterInfo(FieldType owner, String name, String alias, int flags) {
      this (owner, name, alias);
      setFlag (flags);
   }
   
   /**
    * Sets the maximum length checked by field validation; zero or negative means unchecked.
    */
   public ParameterInfo(FieldType owner, String name, String alias, int flags, int length) {
      this (owner, name, alias, flags);
      this.length   = length;
   }

   private ParameterInfo(FieldType owner, String name, String alias) {
      this (owner, name);
      // An empty alias is ignored and leaves aliases null.
      if (alias != null && alias.length() > 0) {
         aliases = new String[] { alias };
      }
   }

   public ParameterInfo(DataType type, String name) {
      this (type);
      this.name     = name;
   }

   /**
    * Constructor.
    */
   public ParameterInfo(DataType type) {
      // 0x100 is the required bit, so every new parameter starts required; -1 marks the lengths as
      // unset.
      flags         = 0x00000100;
      length        = -1;
      minLength     = -1;
      maxLength     = -1;
      this.types    = new DataType[] { type };
      this.type     = type;
   }

   /**
    * Constructor.
    */
   public ParameterInfo(String name) {
      flags         = 0x00000100;
      length        = -1;
      minLength     = -1;
      maxLength     = -1;
      this.name     = name;
   }

   /**
    * Constructor.
    */
   private ParameterInfo(String name, String alias, byte unused) {
      // Also marks the parameter unique and sets flag bit 8.
      this (name, alias);
      isUnique   = true;
      setFlag (8);
   }

   /**
    * Constructor.
    */
   private ParameterInfo(String name, String alias) {
      flags         = 0x00000100;
      length        = -1;
      minLength     = -1;
      maxLength     = -1;
      this.name     = name;
      if (alias != null && alias.length() > 0) {
         aliases = new String[] { alias };
      }
   }
   
   /**
    * Constructor.
    */
   public ParameterInfo(String name, String alias, int length) {
      // Goes through the unique variant, so this public constructor always yields a unique
      // parameter.
      this (name, alias, (byte)0);
      this.length   = length;
   }

   /**
    * Verifies whether the given flag is enabled.
    * 
    * @return true if the flag is enabled; false otherwise
    */
   private boolean hasFlag(int flag) {
      return ((flags & flag) == 0) ? false : true;
   }

   /**
    * Sets the given flag.
    */
   private void setFlag(int flag) {
      flags |= flag;
   }

   /**
    * Sets the field type declaring this parameter info, if not set yet.
    * 
    * @param owner
    *           the owner to set for this parameter info
    */
   public final void setOwner(FieldType owner) {
      // The first owner set wins; later calls are ignored.
      this.owner = this.owner == null ? owner : this.owner;
   }

   /**
    * Sets the {@link DataType} for this attribute, if not set yet.
    * 
    * @param type
    *           The DataType to assign to this field
    */
   public final void initType(DataType type) {
      // Once set, the type never changes; types is replaced with a single-element array of the new
      // type.
      if (this.type == null) {
          types     = new DataType[] { type };
         this.type  = type;
      }
   }

   public final void initName(String name) {
      // Only the first non-null name sticks.
      if (this.name == null) {
         this.name = name;
      }
   }

   /**
    * Returns whether this parameter is an IN parameter.
    * 
    * @return true if this parameter is an IN parameter, false otherwise
    */
   public final boolean isIn() {
      return hasFlag (0x00000001);
   }

   /**
    * Returns whether this parameter is an OUT parameter.
    * 
    * @return true if this parameter is an OUT parameter, false otherwise
    */
   public final boolean isOut() {
      return hasFlag (0x00000080);
   }

   /**
    * Returns whether this parameter is required or not.
    * 
    * @return true if this parameter is required, false otherwise
    */
   public final boolean isRequired() {
      return hasFlag (0x00000100);
   }

   /**
    * Hidden values make field serialization and string assignment throw.
    */
   public final boolean isHidden() {
      return hasFlag(0x00000200);
   }

   /**
    * Clears the required bit in place and returns this for chaining; the object is mutated, not
    * copied.
    */
   public final ParameterInfo withoutRequired() {
      flags &= (~0x00000100);
      return this;
   }

   /**
    * Returns the owner this object belongs to.
    * 
    * @return the owner this object belongs to
    */
   public final FieldType getOwner() {
      return owner;
   }

   /**
    * Returns the name of this ParameterInfo.
    * 
    * @return the name of this ParameterInfo
    */
   public final String getName() {
      return name;
   }


   public final int getLength() {
      return length;
   }

   /**
    * Returns the name of this ParameterInfo, qualified by the owner's names.
    * 
    * @return the qualified name of this ParameterInfo
    */
   public final String getQualifiedName() {
      // With an owner, e.g. owner name "Order", code "X" and name "Qty", gives "Order.X.Qty";
      // without one, just the name.
      return owner != null ? owner.getName() + "." + owner.getCode() + "." + name : name;
   }

   /**
    * Returns the type of this ParameterInfo.
    * 
    * @return the type of this ParameterInfo
    */
   public final DataType getType() {
      return type;
   }

   /**
    * Determines if this is a secret field.
    * 
    * @return true for secret field, false otherwise.
    */
   public final boolean isSecret() {
      // Secret when locked, or when the type is a legacy type; false with no type.
      return isLocked ? true : type != null ? type.isLegacy() : false;
   }

}

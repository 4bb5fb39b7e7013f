package com.obtanex.mobile.jsf.record;

/**
 * Attribute holder for boolean typed attributes within records.
 */
public class BooleanAttribute extends DataField
{
   public BooleanAttribute()
   {
      super(DataType.BOOLEAN);
   }

   public BooleanAttribute(ParameterInfo info)
   {
      super(info);
      this.setType(DataType.BOOLEAN);
   }

   public BooleanAttribute(String name)
   {
      super(DataType.BOOLEAN, name);
   }

   @Override
   protected DataField createSibling(ParameterInfo info)
   {
      return new BooleanAttribute(info);
   }

   @Override
   public final void setStringValue(String sValue)
   {
      // Only "1" is treated specially; any other text is parsed by Boolean.valueOf, so "yes"
      // becomes false.
      value = sValue == null || sValue.length() == 0 ? null : "1".equals(sValue) ? Boolean.TRUE : Boolean.valueOf(sValue);
      clearCachedValue();
      super.addFlag(4);
   }

   /**
    * Returns the value of this attribute as an upper case String, or null.
    */
   @Override
   public String toString()
   {
      // The output is always "TRUE" or "FALSE", independent of any custom true and false texts.
      return isNull() ? null : ((Boolean)getValue()).toString().toUpperCase();
   }
}

/*
 * Renders a boolean field with configurable texts for true and false, by mapping the upper-case
 * text from the superclass. The default constructor keeps TRUE and FALSE.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Attribute handler for boolean attributes with custom true and false values.
 */
public final class CustomBooleanAttribute extends BooleanAttribute
{
   private String trueValue = "TRUE";
   private String falseValue = "FALSE";

   public CustomBooleanAttribute()
   {
   }

   public CustomBooleanAttribute(ParameterInfo info, String trueValue, String falseValue)
   {
      super(info);
      this.trueValue = trueValue;
      this.falseValue = falseValue;
   }

   @Override
   protected final DataField createSibling(ParameterInfo info)
   {
      // The sibling keeps this field's true and false texts.
      return new CustomBooleanAttribute(info, trueValue, falseValue);
   }

   @Override
   public String toString()
   {
      // The superclass returns null for a null value, and that null passes through unchanged to
      // the final return.
      String text = super.toString();
      if ("TRUE".equals(text))
      {
         return trueValue;
      }
      if ("FALSE".equals(text))
      {
         return falseValue;
      }
      return text;
   }
}

/*
 * Abstract base for numeric fields. Its constructors only pass the parameter info, an optional
 * initial Number, a type or a type and name on to ValueRecord.
 */
package com.obtanex.mobile.jsf.record;

public abstract class NumericValue extends ValueRecord
{
  protected NumericValue(ParameterInfo info)
  {
    super(info);
  }

  protected NumericValue(ParameterInfo info, Number value)
  {
    super(info, value);
  }

  protected NumericValue(DataType type)
  {
    super(type);
  }

  protected NumericValue(DataType type, String name)
  {
    super(type, name);
  }
}

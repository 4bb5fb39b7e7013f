package com.obtanex.mobile.jsf.record;

/**
 * Base for number-valued records; constructors pass straight through to ValueRecord.
 */
public abstract class NumericValue extends ValueRecord
{
  protected NumericValue(ParameterInfo paramParameterInfo)
  {
    super(paramParameterInfo);
  }

  protected NumericValue(ParameterInfo paramParameterInfo, Number paramNumber)
  {
    super(paramParameterInfo, paramNumber);
  }

  protected NumericValue(DataType paramDataType)
  {
    super(paramDataType);
  }

  protected NumericValue(DataType paramDataType, String paramString)
  {
    super(paramDataType, paramString);
  }
}

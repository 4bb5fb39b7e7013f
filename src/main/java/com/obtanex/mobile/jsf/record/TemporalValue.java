package com.obtanex.mobile.jsf.record;

/**
 * Base for date and time values.
 */
public abstract class TemporalValue extends ValueRecord
{
  protected TemporalValue(ParameterInfo paramParameterInfo)
  {
    super(paramParameterInfo);
  }

  protected TemporalValue(DataType paramDataType)
  {
    super(paramDataType);
  }

  protected TemporalValue(DataType paramDataType, String paramString)
  {
    super(paramDataType, paramString);
  }
}

/*
 * Abstract base for time-based fields; each constructor just forwards its arguments to
 * ValueRecord.
 */
package com.obtanex.mobile.jsf.record;

public abstract class TemporalValue extends ValueRecord
{
  protected TemporalValue(ParameterInfo info)
  {
    super(info);
  }

  protected TemporalValue(DataType type)
  {
    super(type);
  }

  protected TemporalValue(DataType type, String name)
  {
    super(type, name);
  }
}

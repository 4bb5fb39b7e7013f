package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time-of-day value. Text is parsed with the dot time format first and falls back to the time
 * format; output always uses the dot format.
 */
public final class TimeValue extends TemporalValue
{
  public TimeValue()
  {
    super(DataType.TIME);
  }

  private TimeValue(ParameterInfo paramParameterInfo)
  {
    super(paramParameterInfo);
    setType(DataType.TIME);
  }

  public TimeValue(String paramString)
  {
    super(DataType.TIME, paramString);
  }

  /**
   * Null or empty text clears the value rather than failing. Either way, the cache is cleared and
   * flag 4 is set.
   */
  private void parseWith(String paramString, SimpleDateFormat paramSimpleDateFormat)
    throws ParseFailure
  {
    try
    {
      if ((paramString != null) && (paramString.length() != 0))
        this.value = paramSimpleDateFormat.parseObject(paramString);
      else {
        this.value = null;
      }
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseException localParseException)
    {
      throw new ParseFailure("ILLEGALTIMEVALUE: Illegal time value (&1) for attribute &2.&3", paramString, getParent().getDisplayName(), getName());
    }
  }

  protected final DataField createSibling(ParameterInfo paramParameterInfo)
  {
    return new TimeValue(paramParameterInfo);
  }

  /**
   * If both formats reject the text, the failure from the second attempt propagates.
   */
  public final void setStringValue(String paramString)
    throws ParseFailure
  {
      try {
        parseWith(paramString, AbstractMessage.dotTimeFormat());
      } catch(ParseFailure pf) {
        parseWith(paramString, AbstractMessage.timeFormat());
      }
  }

  /**
   * Returns a clone so callers cannot change the stored Date.
   */
  protected final Object copyValue()
  {
    return ((!isNull()) ? ((Date)getValue()).clone() : null);
  }

  public final String toString() {
	    return this.value != null ? AbstractMessage.dotTimeFormat().format((Date)getValue()) : null;
	  }
}

package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamp value. Text is parsed with the stamp format first, then the ISO date-time format;
 * output uses the stamp format.
 */
public final class TimestampValue extends TemporalValue
{
  public TimestampValue()
  {
    super(DataType.TIMESTAMP);
  }

  public TimestampValue(ParameterInfo paramParameterInfo)
  {
    super(paramParameterInfo);
    setType(DataType.TIMESTAMP);
  }

  public TimestampValue(String paramString)
  {
    super(DataType.TIMESTAMP, paramString);
  }

  /**
   * Null or empty text gives a null value. Flag 4 is set whether or not a date was parsed.
   */
  private void parseWith(String paramString, SimpleDateFormat paramSimpleDateFormat)
    throws ParseFailure
  {
    try
    {
      if ((paramString != null) && (paramString.length() != 0))
        this.value = paramSimpleDateFormat.parse(paramString);
      else {
        this.value = null;
      }
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseException localParseException)
    {
      throw new ParseFailure(localParseException, "ILLEGALTIMEVALUE: Illegal timestamp value (&1) for attribute &2.&3", paramString, getParent().getDisplayName(), getName());
    }
  }

  protected final DataField createSibling(ParameterInfo paramParameterInfo)
  {
    return new TimestampValue(paramParameterInfo);
  }

  /**
   * The first failure is discarded; only the ISO attempt's failure reaches the caller.
   */
  public final void setStringValue(String paramString)
    throws ParseFailure
  {
      try {
        parseWith(paramString, AbstractMessage.stampFormat());
      } catch(ParseFailure pf) {
        parseWith(paramString, AbstractMessage.isoDateTimeFormat());
      }
  }

  /**
   * Defensive copy of the mutable Date.
   */
  protected final Object copyValue()
  {
    return ((!isNull()) ? ((Date)getValue()).clone() : null);
  }

  public final String toString() {
	    return this.value != null ? AbstractMessage.stampFormat().format((Date)getValue()) : null;
	  }
}

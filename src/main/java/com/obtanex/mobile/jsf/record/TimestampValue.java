/*
 * Timestamp field that parses text with the stamp format, falling back to the ISO date-time
 * format. It prints with the stamp format.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampValue extends TemporalValue
{
  public TimestampValue()
  {
    super(DataType.TIMESTAMP);
  }

  public TimestampValue(ParameterInfo info)
  {
    super(info);
    setType(DataType.TIMESTAMP);
  }

  public TimestampValue(String name)
  {
    super(DataType.TIMESTAMP, name);
  }

  /**
   * Null or empty text clears the value; other text is parsed into a Date. In both cases the cache
   * is cleared and flag 4 is added. A parse error becomes a ParseFailure that keeps the
   * ParseException as its cause.
   */
  private void parseWith(String text, SimpleDateFormat format)
    throws ParseFailure
  {
    try
    {
      if ((text != null) && (text.length() != 0))
        this.value = format.parse(text);
      else {
        this.value = null;
      }
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseException e)
    {
      throw new ParseFailure(e, "ILLEGALTIMEVALUE: Illegal timestamp value (&1) for attribute &2.&3", text, getParent().getDisplayName(), getName());
    }
  }

  protected final DataField createSibling(ParameterInfo info)
  {
    return new TimestampValue(info);
  }

  /**
   * If both formats fail, the ISO attempt's ParseFailure reaches the caller.
   */
  public final void setStringValue(String text)
    throws ParseFailure
  {
      try {
        parseWith(text, AbstractMessage.stampFormat());
      } catch(ParseFailure pf) {
        parseWith(text, AbstractMessage.isoDateTimeFormat());
      }
  }

  /**
   * Clones the Date so the copy does not share the mutable object.
   */
  protected final Object copyValue()
  {
    return ((!isNull()) ? ((Date)getValue()).clone() : null);
  }

  /**
   * Returns null rather than text when no value is set.
   */
  public final String toString() {
	    return this.value != null ? AbstractMessage.stampFormat().format((Date)getValue()) : null;
	  }
}

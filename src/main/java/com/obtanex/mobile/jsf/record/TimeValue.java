/*
 * Time field that parses text with the dotted time format first and then the plain time format. It
 * prints with the dotted format.
 */
package com.obtanex.mobile.jsf.record;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.jsf.message.ParseFailure;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeValue extends TemporalValue
{
  public TimeValue()
  {
    super(DataType.TIME);
  }

  private TimeValue(ParameterInfo info)
  {
    super(info);
    setType(DataType.TIME);
  }

  public TimeValue(String name)
  {
    super(DataType.TIME, name);
  }

  /**
   * Null or empty text clears the value; other text is parsed into a Date. In both cases the cache
   * is cleared and flag 4 is added. A parse error becomes a ParseFailure naming the text, the
   * parent and the field.
   */
  private void parseWith(String text, SimpleDateFormat format)
    throws ParseFailure
  {
    try
    {
      if ((text != null) && (text.length() != 0))
        this.value = format.parseObject(text);
      else {
        this.value = null;
      }
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseException e)
    {
      throw new ParseFailure("ILLEGALTIMEVALUE: Illegal time value (&1) for attribute &2.&3", text, getParent().getDisplayName(), getName());
    }
  }

  protected final DataField createSibling(ParameterInfo info)
  {
    return new TimeValue(info);
  }

  /**
   * If both formats fail, the second ParseFailure reaches the caller.
   */
  public final void setStringValue(String text)
    throws ParseFailure
  {
      try {
        parseWith(text, AbstractMessage.dotTimeFormat());
      } catch(ParseFailure pf) {
        parseWith(text, AbstractMessage.timeFormat());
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
	    return this.value != null ? AbstractMessage.dotTimeFormat().format((Date)getValue()) : null;
	  }
}

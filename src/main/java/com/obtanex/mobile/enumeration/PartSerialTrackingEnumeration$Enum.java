/*
 * Holds two serial-tracking constants, each with a code value, a space-separated database value
 * and display text, appended to a shared static list as they are created. The parse methods look
 * them up by code or database value ignoring case, and readResolve replaces a deserialized
 * instance with the listed constant at its ordinal, keeping one instance per constant.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartSerialTrackingEnumeration$Enum
  implements Serializable
{
  /**
   * Has to be declared before the constants, as each constructor appends to it during class
   * initialization.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;
  public static final PartSerialTrackingEnumeration$Enum NOT_SERIAL_TRACKING = new PartSerialTrackingEnumeration$Enum("NOT_SERIAL_TRACKING", "NOT SERIAL TRACKING", "Not Serial Tracking");
  public static final PartSerialTrackingEnumeration$Enum SERIAL_TRACKING = new PartSerialTrackingEnumeration$Enum("SERIAL_TRACKING", "SERIAL TRACKING", "Serial Tracking");
  /**
   * NOT_SERIAL_TRACKING gets 0 and SERIAL_TRACKING 1, equal to their list positions; readResolve
   * depends on that match.
   */
  private final int ordinal = nextOrdinal++;
  private String value;
  private String dbValue;
  private String displayText;

  private PartSerialTrackingEnumeration$Enum(String value, String dbValue, String displayText)
  {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static PartSerialTrackingEnumeration$Enum parseDatabaseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartSerialTrackingEnumeration$Enum entry = (PartSerialTrackingEnumeration$Enum)entries.get(i);
      // "serial tracking" matches SERIAL_TRACKING; the code form "SERIAL_TRACKING" matches no
      // database value and throws below.
      if (entry.getDatabaseValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static PartSerialTrackingEnumeration$Enum parseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartSerialTrackingEnumeration$Enum entry = (PartSerialTrackingEnumeration$Enum)entries.get(i);
      if (entry.getValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Value");
  }

  private Object readResolve()
  {
    // An ordinal outside 0 to 1 in the stream makes the list lookup throw
    // IndexOutOfBoundsException.
    return entries.get(this.ordinal);
  }

  public final int compareTo(Object other)
  {
    return this.ordinal - ((PartSerialTrackingEnumeration$Enum)other).ordinal;
  }

  public final String getDatabaseValue()
  {
    return this.dbValue;
  }

  public final String getDisplayText()
  {
    return this.displayText;
  }

  public final String getValue()
  {
    return this.value;
  }

  @Override
  public final String toString()
  {
    return getValue();
  }
}

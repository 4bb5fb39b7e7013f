/*
 * Holds three lot-tracking constants, each with a code value, a database value and display text,
 * added to a shared static list in declaration order. parseString matches on code value and
 * parseDatabaseString on database value, both ignoring case; readResolve maps a deserialized copy
 * back to the listed constant at its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartLotTrackingEnumeration$Enum
  implements Serializable
{
  /**
   * Has to be declared before the constants: their constructors append here, and static fields
   * initialize in text order.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;
  public static final PartLotTrackingEnumeration$Enum LOT_TRACKING = new PartLotTrackingEnumeration$Enum("LOT_TRACKING", "LOT TRACKING", "Lot Tracking");
  public static final PartLotTrackingEnumeration$Enum NOT_LOT_TRACKING = new PartLotTrackingEnumeration$Enum("NOT_LOT_TRACKING", "NOT LOT TRACKING", "Not Lot Tracking");
  public static final PartLotTrackingEnumeration$Enum ORDER_BASED = new PartLotTrackingEnumeration$Enum("ORDER_BASED", "ORDER BASED", "Order Based");
  /**
   * Assigned before the constructor body runs, so it matches the list index: LOT_TRACKING 0,
   * NOT_LOT_TRACKING 1, ORDER_BASED 2; reordering the constants changes which one a serialized
   * ordinal resolves to.
   */
  private final int ordinal = nextOrdinal++;
  private String value;
  private String dbValue;
  private String displayText;

  private PartLotTrackingEnumeration$Enum(String value, String dbValue, String displayText)
  {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static PartLotTrackingEnumeration$Enum parseDatabaseString(String text)
    throws ParseFailure
  {
    // Null or empty text returns null without searching.
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartLotTrackingEnumeration$Enum entry = (PartLotTrackingEnumeration$Enum)entries.get(i);
      // For example "order based" matches ORDER_BASED, but the underscore form "ORDER_BASED"
      // matches no database value.
      if (entry.getDatabaseValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static PartLotTrackingEnumeration$Enum parseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartLotTrackingEnumeration$Enum entry = (PartLotTrackingEnumeration$Enum)entries.get(i);
      if (entry.getValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Value");
  }

  private Object readResolve()
  {
    return entries.get(this.ordinal);
  }

  public final int compareTo(Object other)
  {
    return this.ordinal - ((PartLotTrackingEnumeration$Enum)other).ordinal;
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

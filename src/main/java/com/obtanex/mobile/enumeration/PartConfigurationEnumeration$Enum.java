/*
 * Holds two part-configuration constants, each with a code value, a database value and display
 * text, registered in a shared static list in creation order. The parse methods search that list
 * case-insensitively by code or database value, and readResolve uses each constant's ordinal as a
 * list index so deserialization returns the existing constant.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartConfigurationEnumeration$Enum
  implements Serializable
{
  /**
   * Must stay declared above the constants, since static initializers run in text order and each
   * constructor adds to this list.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;
  public static final PartConfigurationEnumeration$Enum CONFIGURED = new PartConfigurationEnumeration$Enum("CONFIGURED", "CONFIGURED", "Configured");
  public static final PartConfigurationEnumeration$Enum NOT_CONFIGURED = new PartConfigurationEnumeration$Enum("NOT_CONFIGURED", "NOT CONFIGURED", "Not Configured");
  /**
   * Read before the constructor body appends this, so ordinal equals the list index: CONFIGURED is
   * 0, NOT_CONFIGURED is 1.
   */
  private final int ordinal = nextOrdinal++;
  private String value;
  private String dbValue;
  private String displayText;

  private PartConfigurationEnumeration$Enum(String value, String dbValue, String displayText)
  {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static PartConfigurationEnumeration$Enum parseDatabaseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartConfigurationEnumeration$Enum entry = (PartConfigurationEnumeration$Enum)entries.get(i);
      // Database values use a space, so "not configured" matches NOT_CONFIGURED while
      // "NOT_CONFIGURED" falls through to the failure.
      if (entry.getDatabaseValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static PartConfigurationEnumeration$Enum parseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartConfigurationEnumeration$Enum entry = (PartConfigurationEnumeration$Enum)entries.get(i);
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
    // Ordinals are small, so the subtraction cannot overflow; a negative result means this
    // constant was declared first.
    return this.ordinal - ((PartConfigurationEnumeration$Enum)other).ordinal;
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

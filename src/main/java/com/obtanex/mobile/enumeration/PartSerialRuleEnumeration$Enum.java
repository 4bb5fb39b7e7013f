/*
 * Holds two serial-rule constants, AUTOMATIC and MANUAL, each with a code value, database value
 * and display text registered in a shared static list. Both parse methods scan the list ignoring
 * case and return null for null or empty text, and readResolve returns the listed constant at the
 * instance's ordinal after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartSerialRuleEnumeration$Enum
  implements Serializable
{
  /**
   * Declared ahead of the constants so it exists when their constructors add to it.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;
  public static final PartSerialRuleEnumeration$Enum AUTOMATIC = new PartSerialRuleEnumeration$Enum("AUTOMATIC", "AUTOMATIC", "Automatic");
  public static final PartSerialRuleEnumeration$Enum MANUAL = new PartSerialRuleEnumeration$Enum("MANUAL", "MANUAL", "Manual");
  /**
   * AUTOMATIC gets 0 and MANUAL 1, matching their positions in the list.
   */
  private final int ordinal = nextOrdinal++;
  private String value;
  private String dbValue;
  private String displayText;

  private PartSerialRuleEnumeration$Enum(String value, String dbValue, String displayText)
  {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static PartSerialRuleEnumeration$Enum parseDatabaseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartSerialRuleEnumeration$Enum entry = (PartSerialRuleEnumeration$Enum)entries.get(i);
      // Here code and database values are identical, so "manual" parses the same way through
      // either method.
      if (entry.getDatabaseValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static PartSerialRuleEnumeration$Enum parseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartSerialRuleEnumeration$Enum entry = (PartSerialRuleEnumeration$Enum)entries.get(i);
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
    // Negative when this comes before other in declaration order, for example AUTOMATIC against
    // MANUAL gives -1.
    return this.ordinal - ((PartSerialRuleEnumeration$Enum)other).ordinal;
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

/*
 * Defines the two yes/no constants, with NO stored as FALSE and YES as TRUE in the database, and
 * resolves either form of text to the single shared instance. Constants are registered in a static
 * list as they are built, and the list index doubles as each one's ordinal for comparison and
 * deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the business layer constants for the Boolean translation
 * enumeration domain.
 *
 */
public final class TranslateBooleanEnumeration$Enum implements Serializable {

  private static List entries = new ArrayList();

  public static final TranslateBooleanEnumeration$Enum NO = new TranslateBooleanEnumeration$Enum("No","FALSE","No");
  public static final TranslateBooleanEnumeration$Enum YES = new TranslateBooleanEnumeration$Enum("Yes","TRUE","Yes");

  private static int nextOrdinal = 0;

  /**
   * Taken from the counter as each constant is built: NO gets 0 and YES gets 1, matching their
   * positions in entries.
   */
  private final int ordinal = nextOrdinal++;

  private String value;
  private String dbValue;
  private String displayText;

  private TranslateBooleanEnumeration$Enum(String value, String dbValue, String displayText) {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  /**
   * Matches the database code ignoring case, so "false" or "False" both give NO. Null or empty
   * gives null, and any other text throws ParseFailure.
   */
  public static TranslateBooleanEnumeration$Enum parseDatabaseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        TranslateBooleanEnumeration$Enum e = (TranslateBooleanEnumeration$Enum)entries.get(i);
        if (e.getDatabaseValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static TranslateBooleanEnumeration$Enum parseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        TranslateBooleanEnumeration$Enum e = (TranslateBooleanEnumeration$Enum)entries.get(i);
        if (e.getValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Swaps a deserialized copy for the constant at the same list position, so identity checks such
   * as == YES keep working after a round trip.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  public final int compareTo(Object other) {
    return ordinal - ((TranslateBooleanEnumeration$Enum)other).ordinal;
  }

  public final String getDatabaseValue() {
    return dbValue;
  }

  public final String getDisplayText() {
    return displayText;
  }

  public final String getValue() {
    return value;
  }

  @Override
  public final String toString() {
    return getValue();
  }

}

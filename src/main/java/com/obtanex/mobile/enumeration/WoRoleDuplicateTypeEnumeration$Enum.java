/*
 * Defines the MASTER and SLAVE constants with their application value, database code and display
 * text, and finds the shared instance for either kind of text. Construction order both fills a
 * static list and sets each ordinal, so the two always agree: MASTER is 0 and SLAVE is 1.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the business layer constants for the WoRoleDuplicateType
 * enumeration domain.
 *
 */
public final class WoRoleDuplicateTypeEnumeration$Enum implements Serializable {

  /**
   * Declared ahead of the constants because each constructor appends to it; placed after them, it
   * would be null when they are built.
   */
  private static List entries = new ArrayList();

  public static final WoRoleDuplicateTypeEnumeration$Enum MASTER = new WoRoleDuplicateTypeEnumeration$Enum("Master","MASTER","Master");
  public static final WoRoleDuplicateTypeEnumeration$Enum SLAVE = new WoRoleDuplicateTypeEnumeration$Enum("Slave","SLAVE","Slave");

  /**
   * The constants have already used this counter at its default 0 by the time this line runs and
   * sets it back to 0.
   */
  private static int nextOrdinal = 0;

  private final int ordinal = nextOrdinal++;

  private String value;
  private String dbValue;
  private String displayText;

  private WoRoleDuplicateTypeEnumeration$Enum(String value, String dbValue, String displayText) {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static WoRoleDuplicateTypeEnumeration$Enum parseDatabaseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        WoRoleDuplicateTypeEnumeration$Enum e = (WoRoleDuplicateTypeEnumeration$Enum)entries.get(i);
        if (e.getDatabaseValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static WoRoleDuplicateTypeEnumeration$Enum parseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        WoRoleDuplicateTypeEnumeration$Enum e = (WoRoleDuplicateTypeEnumeration$Enum)entries.get(i);
        if (e.getValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Returns the registered constant at the stored ordinal in place of the freshly deserialized
   * object, so deserialized values compare equal to MASTER or SLAVE with ==.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  public final int compareTo(Object other) {
    return ordinal - ((WoRoleDuplicateTypeEnumeration$Enum)other).ordinal;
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

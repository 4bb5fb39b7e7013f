/*
 * Holds the two shortage-notation values as shared instances, each with a constant name, a
 * database code and display text. Each constructor appends its instance to a static list at the
 * index given by its ordinal. Parsing and deserialization look instances up in that list, so
 * instances can be compared with ==.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of this class represents a value of InventoryPartShortageEnumeration
 */


public final class InventoryPartShortageEnumeration$Enum
    implements Serializable {
  /**
   * Must stay above the constants, because their constructors add to it during class
   * initialization.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;

  public static final InventoryPartShortageEnumeration$Enum NO_SHORTAGE_NOTATION = new
      InventoryPartShortageEnumeration$Enum("NO_SHORTAGE_NOTATION", "N",
                                       "No Shortage Notation");
  public static final InventoryPartShortageEnumeration$Enum SHORTAGE_NOTATION = new
      InventoryPartShortageEnumeration$Enum("SHORTAGE_NOTATION", "Y",
                                       "Shortage Notation");

  /**
   * Set before the constructor body runs, so ordinal equals the instance's index in entries.
   */
  private final int ordinal = nextOrdinal++;
  private String m_sValue;
  private String m_sDBValue;
  private String m_sDisplayText;

  private InventoryPartShortageEnumeration$Enum(String valueName, String dbValue,
                                       String displayText) {
    m_sValue = valueName;
    m_sDBValue = dbValue;
    m_sDisplayText = displayText;
    entries.add(this);
  }

  /**
   * Matches the database code ignoring case, so "y" gives SHORTAGE_NOTATION. Null or empty input
   * gives null, and any unmatched code throws ParseFailure.
   */
  public static InventoryPartShortageEnumeration$Enum parseDatabaseString(String
      val) throws ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartShortageEnumeration$Enum entry = (InventoryPartShortageEnumeration$Enum)
          entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Matches the constant name, so "shortage_notation" works, but the display text "Shortage
   * Notation" throws ParseFailure.
   */
  public static InventoryPartShortageEnumeration$Enum parseString(String val) throws
      ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartShortageEnumeration$Enum entry = (InventoryPartShortageEnumeration$Enum)
          entries.get(i);
      if (entry.getValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Replaces a deserialized copy with the registered instance at its ordinal.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * Follows declaration order: NO_SHORTAGE_NOTATION (0) against SHORTAGE_NOTATION (1) gives -1.
   */
  public int compareTo(Object objEnum) {
    return ordinal - ( (InventoryPartShortageEnumeration$Enum) objEnum).ordinal;
  }

  public String getDatabaseValue() {
    return m_sDBValue;
  }

  public String getDisplayText() {
    return m_sDisplayText;
  }

  public String getValue() {
    return m_sValue;
  }

  @Override
  public String toString() {
    return getValue();
  }
}

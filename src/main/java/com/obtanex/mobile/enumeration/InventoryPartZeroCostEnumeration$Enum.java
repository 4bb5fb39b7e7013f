/*
 * Holds the three zero-cost values as shared instances, each with a constant name, a one-letter
 * database code and display text. Constructors register each instance in a static list at its
 * ordinal's index. The parse methods and deserialization resolve back to those instances.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of this class represents a value of InventoryPartZeroCostEnumeration
 */


public final class InventoryPartZeroCostEnumeration$Enum
    implements Serializable {
  /**
   * Initialized before the constants, which append to it from their constructors.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;

  public static final InventoryPartZeroCostEnumeration$Enum ZERO_COST_ALLOWED =
      new
      InventoryPartZeroCostEnumeration$Enum("ZERO_COST_ALLOWED", "Y",
                                            "Zero Cost Allowed");
  public static final InventoryPartZeroCostEnumeration$Enum ZERO_COST_FORBIDDEN =
      new
      InventoryPartZeroCostEnumeration$Enum("ZERO_COST_FORBIDDEN", "N",
                                            "Zero Cost Forbidden");
  public static final InventoryPartZeroCostEnumeration$Enum ZERO_COST_ONLY = new
      InventoryPartZeroCostEnumeration$Enum("ZERO_COST_ONLY", "O",
                                       "Zero Cost Only");

  /**
   * Runs ahead of the constructor body, which keeps ordinal equal to the list index.
   */
  private final int ordinal = nextOrdinal++;
  private String m_sValue;
  private String m_sDBValue;
  private String m_sDisplayText;

  private InventoryPartZeroCostEnumeration$Enum(String valueName, String dbValue,
                                       String displayText) {
    m_sValue = valueName;
    m_sDBValue = dbValue;
    m_sDisplayText = displayText;
    entries.add(this);
  }

  /**
   * Compares codes ignoring case and returns the first match, so "o" gives ZERO_COST_ONLY. Null or
   * empty returns null, and other unmatched codes throw ParseFailure.
   */
  public static InventoryPartZeroCostEnumeration$Enum parseDatabaseString(String
      val) throws ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartZeroCostEnumeration$Enum entry = (InventoryPartZeroCostEnumeration$Enum)
          entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Accepts constant names only, ignoring case: "zero_cost_only" matches, while "Zero Cost Only"
   * throws ParseFailure.
   */
  public static InventoryPartZeroCostEnumeration$Enum parseString(String val) throws
      ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartZeroCostEnumeration$Enum entry = (InventoryPartZeroCostEnumeration$Enum)
          entries.get(i);
      if (entry.getValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Swaps a deserialized copy for the registered instance. A stored ordinal outside the list makes
   * List.get throw.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * ZERO_COST_ONLY (2) against ZERO_COST_ALLOWED (0) gives 2. The argument must be the same type.
   */
  public int compareTo(Object objEnum) {
    return ordinal - ( (InventoryPartZeroCostEnumeration$Enum) objEnum).ordinal;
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

/*
 * Holds the four inventory valuation methods as shared instances, each with a constant name, a
 * short database code and display text. Constructors register each instance in a static list at
 * the index of its ordinal. Parsing and deserialization resolve to those same instances, so ==
 * comparisons hold.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of this class represents a value of InventoryValueMethodEnumeration
 */


public final class InventoryValueMethodEnumeration$Enum
    implements Serializable {
  /**
   * Must precede the constant declarations, because the constructors add to it during class
   * initialization.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;

  public static final InventoryValueMethodEnumeration$Enum FIRST_IN_FIRST_OUT =
      new
      InventoryValueMethodEnumeration$Enum("FIRST_IN_FIRST_OUT", "FIFO",
                                           "First In First Out");
  public static final InventoryValueMethodEnumeration$Enum LAST_IN_FIRST_OUT = new
      InventoryValueMethodEnumeration$Enum("LAST_IN_FIRST_OUT", "LIFO",
                                           "Last In First Out");
  public static final InventoryValueMethodEnumeration$Enum STANDARD_COST = new
      InventoryValueMethodEnumeration$Enum("STANDARD_COST", "ST", "Standard Cost");
  public static final InventoryValueMethodEnumeration$Enum WEIGHTED_AVERAGE = new
      InventoryValueMethodEnumeration$Enum("WEIGHTED_AVERAGE", "AV",
                                           "Weighted Average");

  /**
   * Taken before the constructor adds the instance, so it equals the instance's index in entries.
   */
  private final int ordinal = nextOrdinal++;
  private String m_sValue;
  private String m_sDBValue;
  private String m_sDisplayText;

  private InventoryValueMethodEnumeration$Enum(String valueName, String dbValue,
                                       String displayText) {
    m_sValue = valueName;
    m_sDBValue = dbValue;
    m_sDisplayText = displayText;
    entries.add(this);
  }

  /**
   * Matches codes ignoring case: "fifo" gives FIRST_IN_FIRST_OUT and "av" gives WEIGHTED_AVERAGE.
   * Null or empty returns null, and anything else unmatched throws ParseFailure.
   */
  public static InventoryValueMethodEnumeration$Enum parseDatabaseString(String
      val) throws ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryValueMethodEnumeration$Enum entry = (InventoryValueMethodEnumeration$Enum)
          entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Takes the constant name, so "standard_cost" works but "ST" or "Standard Cost" throws
   * ParseFailure.
   */
  public static InventoryValueMethodEnumeration$Enum parseString(String val) throws
      ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryValueMethodEnumeration$Enum entry = (InventoryValueMethodEnumeration$Enum)
          entries.get(i);
      if (entry.getValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Returns the registered instance at the stored ordinal, which assumes the declaration order is
   * unchanged.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * WEIGHTED_AVERAGE (3) against FIRST_IN_FIRST_OUT (0) gives 3.
   */
  public int compareTo(Object objEnum) {
    return ordinal - ( (InventoryValueMethodEnumeration$Enum) objEnum).ordinal;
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

  /**
   * Gives the constant name, the form parseString reads back.
   */
  @Override
  public String toString() {
    return getValue();
  }
}

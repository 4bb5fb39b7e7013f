/*
 * Holds the five inventory part type values as shared instances, each with a constant name, a
 * numeric database code and display text. Each constructor appends its instance to a static list
 * at the index given by its ordinal. Parsing and deserialization look instances up there, so
 * instances compare with ==.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of this class represents a value of InventoryPartTypeEnumeration
 */


public final class InventoryPartTypeEnumeration$Enum
    implements Serializable {
  /**
   * Declared above the constants because their constructors add to it while the class initializes.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;

  public static final InventoryPartTypeEnumeration$Enum EXPENSE = new
      InventoryPartTypeEnumeration$Enum("EXPENSE", "6",
                                       "Expense");
  public static final InventoryPartTypeEnumeration$Enum MANUFACTURED = new
      InventoryPartTypeEnumeration$Enum("MANUFACTURED", "1",
                                       "Manufactured");
  public static final InventoryPartTypeEnumeration$Enum MANUFACTURED_RECIPE = new
      InventoryPartTypeEnumeration$Enum("MANUFACTURED_RECIPE", "2",
                                       "Manufactured Recipe");
  public static final InventoryPartTypeEnumeration$Enum PURCHASED = new
      InventoryPartTypeEnumeration$Enum("PURCHASED", "4",
                                       "Purchased");
  public static final InventoryPartTypeEnumeration$Enum PURCHASED__RAW_ = new
      InventoryPartTypeEnumeration$Enum("PURCHASED__RAW_", "3", "Purchased (raw)");

  /**
   * Assigned before the constructor body, so it matches the index in entries. It follows
   * declaration order, not the database code.
   */
  private final int ordinal = nextOrdinal++;
  private String m_sValue;
  private String m_sDBValue;
  private String m_sDisplayText;

  private InventoryPartTypeEnumeration$Enum(String valueName, String dbValue,
                                       String displayText) {
    m_sValue = valueName;
    m_sDBValue = dbValue;
    m_sDisplayText = displayText;
    entries.add(this);
  }

  /**
   * Matches the code ignoring case, so "3" gives PURCHASED__RAW_. Null or empty gives null, and an
   * unknown code throws ParseFailure.
   */
  public static InventoryPartTypeEnumeration$Enum parseDatabaseString(String
      val) throws ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartTypeEnumeration$Enum entry = (InventoryPartTypeEnumeration$Enum)
          entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Needs the exact constant name in any case, so "purchased__raw_" works while "purchasedRaw" or
   * "Purchased (raw)" throws ParseFailure.
   */
  public static InventoryPartTypeEnumeration$Enum parseString(String val) throws
      ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InventoryPartTypeEnumeration$Enum entry = (InventoryPartTypeEnumeration$Enum)
          entries.get(i);
      if (entry.getValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Returns the registered instance at the serialized ordinal, so reordering the constants would
   * remap stored values.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * PURCHASED (ordinal 3) against PURCHASED__RAW_ (4) gives -1, even though their codes are "4"
   * and "3".
   */
  public int compareTo(Object objEnum) {
    return ordinal - ( (InventoryPartTypeEnumeration$Enum) objEnum).ordinal;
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

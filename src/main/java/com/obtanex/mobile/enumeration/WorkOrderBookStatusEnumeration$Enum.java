/*
 * Defines the authorized and transferred book statuses, stored in the database as the one-letter
 * codes A and T, and converts text of either kind to the shared constant. Each constant registers
 * in a static list at construction, and its index there is its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the business layer constants for the Work Order Book Status
 * enumeration domain.
 *
 */
public final class WorkOrderBookStatusEnumeration$Enum implements Serializable {

  private static List entries = new ArrayList();

  public static final WorkOrderBookStatusEnumeration$Enum AUTHORIZED = new WorkOrderBookStatusEnumeration$Enum("Authorized","A","Authorized");
  public static final WorkOrderBookStatusEnumeration$Enum TRANSFERRED = new WorkOrderBookStatusEnumeration$Enum("Transferred","T","Transferred");

  private static int nextOrdinal = 0;

  private final int ordinal = nextOrdinal++;

  private String value;
  private String dbValue;
  private String displayText;

  private WorkOrderBookStatusEnumeration$Enum(String value, String dbValue, String displayText) {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  /**
   * Compares the code ignoring case, so "t" returns TRANSFERRED and "a" returns AUTHORIZED, while
   * null or empty gives null. Any other code, including the full word "Authorized", throws
   * ParseFailure.
   */
  public static WorkOrderBookStatusEnumeration$Enum parseDatabaseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        WorkOrderBookStatusEnumeration$Enum e = (WorkOrderBookStatusEnumeration$Enum)entries.get(i);
        if (e.getDatabaseValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Matches the full application value instead, so "authorized" works here while "A" throws.
   */
  public static WorkOrderBookStatusEnumeration$Enum parseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        WorkOrderBookStatusEnumeration$Enum e = (WorkOrderBookStatusEnumeration$Enum)entries.get(i);
        if (e.getValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Value");
  }

  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * Subtracts ordinals, so AUTHORIZED compared with TRANSFERRED gives -1, the reverse gives 1, and
   * equal constants give 0.
   */
  public final int compareTo(Object other) {
    return ordinal - ((WorkOrderBookStatusEnumeration$Enum)other).ordinal;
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

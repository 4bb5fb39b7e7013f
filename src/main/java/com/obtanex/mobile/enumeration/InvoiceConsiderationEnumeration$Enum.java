/*
 * Holds the three invoice-consideration values as shared instances, each with a constant name, a
 * database code and display text. Constructors register every instance in a static list at its
 * ordinal's index. Parsing and deserialization resolve to those registered instances.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of this class represents a value of InvoiceConsiderationEnumeration
 */


public final class InvoiceConsiderationEnumeration$Enum
    implements Serializable {
  /**
   * Declared before the constants, which add to it from their constructors during class
   * initialization.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;

  public static final InvoiceConsiderationEnumeration$Enum IGNORE_INVOICE_PRICE =
      new
      InvoiceConsiderationEnumeration$Enum("IGNORE_INVOICE_PRICE",
                                           "IGNORE INVOICE PRICE",
                                           "Ignore Invoice Price");
  public static final InvoiceConsiderationEnumeration$Enum
      PERIODIC_WEIGHTED_AVERAGE = new InvoiceConsiderationEnumeration$Enum(
      "PERIODIC_WEIGHTED_AVERAGE",
      "PERIODIC WEIGHTED AVERAGE",
      "Periodic Weighted Average");
  public static final InvoiceConsiderationEnumeration$Enum TRANSACTION_BASED =
      new
      InvoiceConsiderationEnumeration$Enum("TRANSACTION_BASED",
                                           "TRANSACTION BASED",
                                           "Transaction Based");

  /**
   * Set before the constructor body, so it equals the index at which the instance is added.
   */
  private final int ordinal = nextOrdinal++;
  private String m_sValue;
  private String m_sDBValue;
  private String m_sDisplayText;

  private InvoiceConsiderationEnumeration$Enum(String valueName, String dbValue,
                                       String displayText) {
    m_sValue = valueName;
    m_sDBValue = dbValue;
    m_sDisplayText = displayText;
    entries.add(this);
  }

  /**
   * Database codes use spaces: "transaction based" gives TRANSACTION_BASED, while
   * "TRANSACTION_BASED" or a code with extra spaces throws ParseFailure. Null or empty returns
   * null.
   */
  public static InvoiceConsiderationEnumeration$Enum parseDatabaseString(String
      val) throws ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InvoiceConsiderationEnumeration$Enum entry = (
          InvoiceConsiderationEnumeration$Enum)
          entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Names use underscores, so "periodic_weighted_average" matches while "Periodic Weighted
   * Average" throws ParseFailure.
   */
  public static InvoiceConsiderationEnumeration$Enum parseString(String val) throws
      ParseFailure {
    if (val == null || val.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
      InvoiceConsiderationEnumeration$Enum entry = (
          InvoiceConsiderationEnumeration$Enum)
          entries.get(i);
      if (entry.getValue().equalsIgnoreCase(val)) {
        return entry;
      }
    }
    throw new ParseFailure("Illegal Value");
  }

  /**
   * Substitutes the registered instance at the serialized ordinal for the copy just read.
   */
  private Object readResolve() {
    return entries.get(ordinal);
  }

  /**
   * TRANSACTION_BASED (2) against IGNORE_INVOICE_PRICE (0) gives 2. An argument of a different
   * type throws ClassCastException.
   */
  public int compareTo(Object objEnum) {
    return ordinal - ( (InvoiceConsiderationEnumeration$Enum) objEnum).ordinal;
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
   * Returns the underscore name, not the database code.
   */
  @Override
  public String toString() {
    return getValue();
  }
}

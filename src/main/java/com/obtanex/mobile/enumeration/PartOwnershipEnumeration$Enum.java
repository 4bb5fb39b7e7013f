/*
 * Holds five part-ownership constants, each pairing a code value with a space-separated database
 * value and display text, kept in a shared static list in declaration order. Lookups by code or
 * database value scan that list ignoring case, and readResolve swaps a deserialized instance for
 * the listed constant at the same ordinal, so identity comparisons keep working after
 * serialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PartOwnershipEnumeration$Enum
  implements Serializable
{
  /**
   * Must precede the constants, because their constructors append to it while the class
   * initializes in text order.
   */
  private static List entries = new ArrayList();
  private static int nextOrdinal = 0;
  public static final PartOwnershipEnumeration$Enum COMPANY_OWNED = new PartOwnershipEnumeration$Enum("COMPANY_OWNED", "COMPANY OWNED", "Company Owned");
  public static final PartOwnershipEnumeration$Enum CONSIGNMENT = new PartOwnershipEnumeration$Enum("CONSIGNMENT", "CONSIGNMENT", "Consignment");
  public static final PartOwnershipEnumeration$Enum CUSTOMER_OWNED = new PartOwnershipEnumeration$Enum("CUSTOMER_OWNED", "CUSTOMER OWNED", "Customer Owned");
  public static final PartOwnershipEnumeration$Enum SUPPLIER_LOANED = new PartOwnershipEnumeration$Enum("SUPPLIER_LOANED", "SUPPLIER LOANED", "Supplier Loaned");
  public static final PartOwnershipEnumeration$Enum SUPPLIER_OWNED = new PartOwnershipEnumeration$Enum("SUPPLIER_OWNED", "SUPPLIER OWNED", "Supplier Owned");
  /**
   * Equals the constant's list index: COMPANY_OWNED 0 through SUPPLIER_OWNED 4.
   */
  private final int ordinal = nextOrdinal++;
  private String value;
  private String dbValue;
  private String displayText;

  private PartOwnershipEnumeration$Enum(String value, String dbValue, String displayText)
  {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static PartOwnershipEnumeration$Enum parseDatabaseString(String text)
    throws ParseFailure
  {
    // Null or empty text is treated as no value and returns null.
    if ((text == null) || (text.length() == 0))
      return null;
    for (int i = 0; i < entries.size(); i++)
    {
      PartOwnershipEnumeration$Enum entry = (PartOwnershipEnumeration$Enum)entries.get(i);
      if (entry.getDatabaseValue().equalsIgnoreCase(text))
        return entry;
    }
    throw new ParseFailure("Illegal Database Value");
  }

  public static PartOwnershipEnumeration$Enum parseString(String text)
    throws ParseFailure
  {
    if ((text == null) || (text.length() == 0))
      return null;
    // Linear scan where the first match wins; the five code values are distinct, so at most one
    // can match.
    for (int i = 0; i < entries.size(); i++)
    {
      PartOwnershipEnumeration$Enum entry = (PartOwnershipEnumeration$Enum)entries.get(i);
      if (entry.getValue().equalsIgnoreCase(text))
        return entry;
    }
    // Thrown when no code value matches, for example "supplier owned" with a space.
    throw new ParseFailure("Illegal Value");
  }

  private Object readResolve()
  {
    return entries.get(this.ordinal);
  }

  public final int compareTo(Object other)
  {
    return this.ordinal - ((PartOwnershipEnumeration$Enum)other).ordinal;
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

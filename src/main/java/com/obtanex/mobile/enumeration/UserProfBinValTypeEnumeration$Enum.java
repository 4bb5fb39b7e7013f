/*
 * Defines two constants, DATA_ROW and DATA_TABLE, whose application value and database code are
 * the same string and whose display text adds a space. Lookup walks a static list that the
 * constructor fills in declaration order, and the position in that list is also the ordinal used
 * by comparison and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class UserProfBinValTypeEnumeration$Enum implements Serializable {

  private static List entries = new ArrayList();

  public static final UserProfBinValTypeEnumeration$Enum DATA_ROW = new UserProfBinValTypeEnumeration$Enum("DataRow","DataRow","Data Row");
  public static final UserProfBinValTypeEnumeration$Enum DATA_TABLE = new UserProfBinValTypeEnumeration$Enum("DataTable","DataTable","Data Table");

  private static int nextOrdinal = 0;

  private final int ordinal = nextOrdinal++;

  private String value;
  private String dbValue;
  private String displayText;

  /**
   * Runs only for the two constants during class initialization. Each call appends this instance,
   * so the list order is declaration order.
   */
  private UserProfBinValTypeEnumeration$Enum(String value, String dbValue, String displayText) {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static UserProfBinValTypeEnumeration$Enum parseDatabaseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        UserProfBinValTypeEnumeration$Enum e = (UserProfBinValTypeEnumeration$Enum)entries.get(i);
        if (e.getDatabaseValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Returns null for null or empty text. Otherwise it returns the first constant whose value
   * equals the text ignoring case, so "datatable" gives DATA_TABLE; no match throws ParseFailure.
   */
  public static UserProfBinValTypeEnumeration$Enum parseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        UserProfBinValTypeEnumeration$Enum e = (UserProfBinValTypeEnumeration$Enum)entries.get(i);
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
   * Orders by declaration: DATA_ROW against DATA_TABLE gives 0 - 1 = -1. An argument of another
   * type fails the cast with ClassCastException.
   */
  public final int compareTo(Object other) {
    return ordinal - ((UserProfBinValTypeEnumeration$Enum)other).ordinal;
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

/*
 * Defines the three time report type constants, each holding an application value, a database code
 * and a display text, and maps either string back to the shared instance. Each constant adds
 * itself to a static list while it is built, so its ordinal equals its index there, and both
 * serialization and ordering depend on that.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains the business layer constants for the Time Report Type
 * enumeration domain.
 *
 */
public final class TimeReportTypeEnumeration$Enum implements Serializable {

  /**
   * Has to stay above the constants, because their constructors add to it during static
   * initialization and it would still be null if it were declared later.
   */
  private static List entries = new ArrayList();

  public static final TimeReportTypeEnumeration$Enum TRAVEL = new TimeReportTypeEnumeration$Enum("Travel","TRAVEL","Travel");
  public static final TimeReportTypeEnumeration$Enum UNDEFINED = new TimeReportTypeEnumeration$Enum("Undefined","UNDEFINED","Undefined");
  public static final TimeReportTypeEnumeration$Enum WORK = new TimeReportTypeEnumeration$Enum("Work","WORK","Work");

  /**
   * Declared after the constants, so they count their ordinals up from the default 0 (TRAVEL 0,
   * UNDEFINED 1, WORK 2) before this initializer sets it back to 0.
   */
  private static int nextOrdinal = 0;

  private final int ordinal = nextOrdinal++;

  private String value;
  private String dbValue;
  private String displayText;

  private TimeReportTypeEnumeration$Enum(String value, String dbValue, String displayText) {
    this.value = value;
    this.dbValue = dbValue;
    this.displayText = displayText;
    entries.add(this);
  }

  public static TimeReportTypeEnumeration$Enum parseDatabaseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        TimeReportTypeEnumeration$Enum e = (TimeReportTypeEnumeration$Enum)entries.get(i);
        if (e.getDatabaseValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Database Value");
  }

  /**
   * Null or empty text yields null. Otherwise the match ignores case, so "travel" returns TRAVEL,
   * and unknown text throws.
   */
  public static TimeReportTypeEnumeration$Enum parseString(String s) throws ParseFailure {
    if (s == null || s.length() == 0) {
      return null;
    }
    for (int i = 0; i < entries.size(); i++) {
        TimeReportTypeEnumeration$Enum e = (TimeReportTypeEnumeration$Enum)entries.get(i);
        if (e.getValue().equalsIgnoreCase(s)) {
          return e;
        }
    }
    throw new ParseFailure("Illegal Value");
  }

  private Object readResolve() {
    return entries.get(ordinal);
  }

  public final int compareTo(Object other) {
    return ordinal - ((TimeReportTypeEnumeration$Enum)other).ordinal;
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

/*
 * Field type on EnumRecord for a time report type that re-exports the three constants and turns
 * assigned text into one of them.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Time Report Type
 */
public final class TimeReportTypeEnumeration extends EnumRecord {

  public static final TimeReportTypeEnumeration$Enum TRAVEL = TimeReportTypeEnumeration$Enum.TRAVEL;  //  "Travel"
  public static final TimeReportTypeEnumeration$Enum UNDEFINED = TimeReportTypeEnumeration$Enum.UNDEFINED;  //  "Undefined"
  public static final TimeReportTypeEnumeration$Enum WORK = TimeReportTypeEnumeration$Enum.WORK;  //  "Work"

  public TimeReportTypeEnumeration() {
  }

  private TimeReportTypeEnumeration(ParameterInfo info) {
    super(info);
  }

  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new TimeReportTypeEnumeration(info);
  }

  /**
   * Parsing runs before anything is stored, so on a ParseFailure the old value and cache stay as
   * they were and throwIllegalValue gets the rejected text. Null or empty text stores null and
   * still adds flag 4.
   */
  @Override
  public final void setStringValue(String value) throws ParseFailure {
    try {
      this.value = TimeReportTypeEnumeration$Enum.parseString(value);
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(value);
    }
  }

  /**
   * Gives the constant's application value, such as "Work", or null when no value is set.
   */
  @Override
  public final String toString() {
    TimeReportTypeEnumeration$Enum v = (TimeReportTypeEnumeration$Enum) getValue();
    return (v == null ? null : v.getValue());
  }

}

/*
 * Field type on EnumRecord for a work order book status that parses assigned text into AUTHORIZED
 * or TRANSFERRED.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Work Order Book Status
 */
public final class WorkOrderBookStatusEnumeration extends EnumRecord {

  public static final WorkOrderBookStatusEnumeration$Enum AUTHORIZED = WorkOrderBookStatusEnumeration$Enum.AUTHORIZED;  //  "Authorized"
  public static final WorkOrderBookStatusEnumeration$Enum TRANSFERRED = WorkOrderBookStatusEnumeration$Enum.TRANSFERRED;  //  "Transferred"

  public WorkOrderBookStatusEnumeration() {
  }

  private WorkOrderBookStatusEnumeration(ParameterInfo info) {
    super(info);
  }

  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new WorkOrderBookStatusEnumeration(info);
  }

  /**
   * Expects the application value ("Authorized"), not the database code. "A" fails parseString,
   * skips the assignment, the cache clearing and flag 4, and ends in throwIllegalValue.
   */
  @Override
  public final void setStringValue(String value) throws ParseFailure {
    try {
      this.value = WorkOrderBookStatusEnumeration$Enum.parseString(value);
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(value);
    }
  }

  /**
   * The cast assumes the inherited value is a status constant. Null maps to null, otherwise the
   * result is "Authorized" or "Transferred".
   */
  @Override
  public final String toString() {
    WorkOrderBookStatusEnumeration$Enum v = (WorkOrderBookStatusEnumeration$Enum) getValue();
    return (v == null ? null : v.getValue());
  }

}

/*
 * Wraps a shortage-notation value in an EnumRecord field. Text is parsed by constant name into the
 * shared instance, and toString gives that name back, so the two round-trip.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Enumeration field holding an InventoryPartShortageEnumeration$Enum value
 */


public final class InventoryPartShortageEnumeration extends EnumRecord  {

  public static final InventoryPartShortageEnumeration$Enum noShortageNotation = InventoryPartShortageEnumeration$Enum.NO_SHORTAGE_NOTATION;
  public static final InventoryPartShortageEnumeration$Enum shortageNotation = InventoryPartShortageEnumeration$Enum.SHORTAGE_NOTATION;

  public InventoryPartShortageEnumeration() {
  }

  private InventoryPartShortageEnumeration(ParameterInfo param) {
    super(param);
  }

  /**
   * Builds a new field of this same type for the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new InventoryPartShortageEnumeration(info);
  }

  @Override
  public final void setStringValue(String str)
      throws ParseFailure {
    try {
      // If parsing fails, the assignment, valueChanged and flag 4 are all skipped. Null or empty
      // text sets value to null and still runs both calls.
      value = InventoryPartShortageEnumeration$Enum.parseString(str);
      valueChanged();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(str);
    }
  }

  @Override
  public final String toString() {
    InventoryPartShortageEnumeration$Enum
        val = (InventoryPartShortageEnumeration$Enum) getValue();
    return val == null ? null : val.getValue();
  }
}

/*
 * Wraps a zero-cost setting in an EnumRecord field and exposes the three constants as aliases.
 * setStringValue parses the constant name, and toString returns it, or null when unset.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Enumeration field holding an InventoryPartZeroCostEnumeration$Enum value
 */


public final class InventoryPartZeroCostEnumeration extends EnumRecord  {

  public static final InventoryPartZeroCostEnumeration$Enum zeroCostAllowed = InventoryPartZeroCostEnumeration$Enum.
      ZERO_COST_ALLOWED;
  public static final InventoryPartZeroCostEnumeration$Enum zeroCostForbidden = InventoryPartZeroCostEnumeration$Enum.
      ZERO_COST_FORBIDDEN;
  public static final InventoryPartZeroCostEnumeration$Enum zeroCostOnly = InventoryPartZeroCostEnumeration$Enum.
      ZERO_COST_ONLY;

  public InventoryPartZeroCostEnumeration() {
  }

  private InventoryPartZeroCostEnumeration(ParameterInfo param) {
    super(param);
  }

  /**
   * Creates another field of this same type for the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new InventoryPartZeroCostEnumeration(info);
  }

  @Override
  public final void setStringValue(String str)
      throws ParseFailure {
    try {
      // Parsing happens first, so a ParseFailure skips the assignment, valueChanged and flag 4.
      // Null or empty text stores null and still runs both calls.
      value = InventoryPartZeroCostEnumeration$Enum.parseString(str);
      valueChanged();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(str);
    }
  }

  /**
   * Returns val.getValue(), a constant name such as ZERO_COST_FORBIDDEN, or null when no value is
   * held.
   */
  @Override
  public final String toString() {
    InventoryPartZeroCostEnumeration$Enum
        val = (InventoryPartZeroCostEnumeration$Enum) getValue();
    return val == null ? null : val.getValue();
  }
}

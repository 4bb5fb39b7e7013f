/*
 * Wraps an inventory valuation method in an EnumRecord field and exposes the four constants as
 * aliases. setStringValue parses constant names such as STANDARD_COST, and toString returns the
 * held constant's name or null.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Enumeration field holding an InventoryValueMethodEnumeration$Enum value
 */


public final class InventoryValueMethodEnumeration extends EnumRecord  {

  public static final InventoryValueMethodEnumeration$Enum firstInFirstOut = InventoryValueMethodEnumeration$Enum.
      FIRST_IN_FIRST_OUT;
  public static final InventoryValueMethodEnumeration$Enum lastInFirstOut = InventoryValueMethodEnumeration$Enum.
      LAST_IN_FIRST_OUT;
  public static final InventoryValueMethodEnumeration$Enum standardCost = InventoryValueMethodEnumeration$Enum.
      STANDARD_COST;
  public static final InventoryValueMethodEnumeration$Enum weightedAverage = InventoryValueMethodEnumeration$Enum.
      WEIGHTED_AVERAGE;

  public InventoryValueMethodEnumeration() {
  }

  private InventoryValueMethodEnumeration(ParameterInfo param) {
    super(param);
  }

  /**
   * Builds a new field of this type around the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new InventoryValueMethodEnumeration(info);
  }

  @Override
  public final void setStringValue(String str)
      throws ParseFailure {
    try {
      // A ParseFailure skips the assignment, valueChanged and flag 4. Null or empty text still
      // sets value to null and runs both calls.
      value = InventoryValueMethodEnumeration$Enum.parseString(str);
      valueChanged();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(str);
    }
  }

  /**
   * Returns the constant name rather than the database code, for example WEIGHTED_AVERAGE and not
   * AV.
   */
  @Override
  public final String toString() {
    InventoryValueMethodEnumeration$Enum
        val = (InventoryValueMethodEnumeration$Enum) getValue();
    return val == null ? null : val.getValue();
  }
}

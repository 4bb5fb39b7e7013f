/*
 * Wraps an inventory part type in an EnumRecord field and exposes the five constants under shorter
 * aliases. Text input is parsed by constant name, and toString returns that name or null.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Enumeration field holding an InventoryPartTypeEnumeration$Enum value
 */


public final class InventoryPartTypeEnumeration extends EnumRecord  {

  /**
   * These are aliases only. Their names are not accepted by setStringValue, which needs names such
   * as PURCHASED__RAW_.
   */
  public static final InventoryPartTypeEnumeration$Enum expense = InventoryPartTypeEnumeration$Enum.EXPENSE;
  public static final InventoryPartTypeEnumeration$Enum manufactured = InventoryPartTypeEnumeration$Enum.MANUFACTURED;
  public static final InventoryPartTypeEnumeration$Enum manufacturedRecipe = InventoryPartTypeEnumeration$Enum.MANUFACTURED_RECIPE;
  public static final InventoryPartTypeEnumeration$Enum purchased = InventoryPartTypeEnumeration$Enum.PURCHASED;
  public static final InventoryPartTypeEnumeration$Enum purchasedRaw = InventoryPartTypeEnumeration$Enum.PURCHASED__RAW_;

  public InventoryPartTypeEnumeration() {
  }

  private InventoryPartTypeEnumeration(ParameterInfo param) {
    super(param);
  }

  /**
   * Produces a new field of this type that carries the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new InventoryPartTypeEnumeration(info);
  }

  @Override
  public final void setStringValue(String str)
      throws ParseFailure {
    try {
      // A ParseFailure leaves value, valueChanged and flag 4 untouched. Null or empty text sets
      // value to null and still runs both calls.
      value = InventoryPartTypeEnumeration$Enum.parseString(str);
      valueChanged();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(str);
    }
  }

  @Override
  public final String toString() {
    InventoryPartTypeEnumeration$Enum
        val = (InventoryPartTypeEnumeration$Enum) getValue();
    return val == null ? null : val.getValue();
  }
}

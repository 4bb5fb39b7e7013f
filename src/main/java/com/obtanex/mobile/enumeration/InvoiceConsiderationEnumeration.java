/*
 * Wraps an invoice-consideration value in an EnumRecord field and exposes the three constants as
 * aliases. setStringValue parses underscore names, and toString returns them, or null when unset.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Enumeration field holding an InvoiceConsiderationEnumeration$Enum value
 */


public final class InvoiceConsiderationEnumeration extends EnumRecord  {

  public static final InvoiceConsiderationEnumeration$Enum ignoreInvoicePrice = InvoiceConsiderationEnumeration$Enum.
      IGNORE_INVOICE_PRICE;
  public static final InvoiceConsiderationEnumeration$Enum
      periodicWeightedAverage = InvoiceConsiderationEnumeration$Enum.
      PERIODIC_WEIGHTED_AVERAGE;
  public static final InvoiceConsiderationEnumeration$Enum transactionBased =
      InvoiceConsiderationEnumeration$Enum.TRANSACTION_BASED;

  public InvoiceConsiderationEnumeration() {
  }

  private InvoiceConsiderationEnumeration(ParameterInfo param) {
    super(param);
  }

  /**
   * Makes a new field of this type for the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new InvoiceConsiderationEnumeration(info);
  }

  @Override
  public final void setStringValue(String str)
      throws ParseFailure {
    try {
      // Parsing comes before assignment, so a ParseFailure leaves the value, valueChanged and flag
      // 4 untouched. Null or empty text sets value to null and still runs both calls.
      value = InvoiceConsiderationEnumeration$Enum.parseString(str);
      valueChanged();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(str);
    }
  }

  /**
   * Gives a name such as PERIODIC_WEIGHTED_AVERAGE, not the spaced database code.
   */
  @Override
  public final String toString() {
    InvoiceConsiderationEnumeration$Enum
        val = (InvoiceConsiderationEnumeration$Enum) getValue();
    return val == null ? null : val.getValue();
  }
}

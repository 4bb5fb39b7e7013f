/*
 * Field type on EnumRecord for a yes/no translation value. Assigned text is matched against "No"
 * and "Yes" and kept as the matching constant.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Boolean translation
 */
public final class TranslateBooleanEnumeration extends EnumRecord {

  public static final TranslateBooleanEnumeration$Enum NO = TranslateBooleanEnumeration$Enum.NO;  //  "No"
  public static final TranslateBooleanEnumeration$Enum YES = TranslateBooleanEnumeration$Enum.YES;  //  "Yes"

  public TranslateBooleanEnumeration() {
  }

  private TranslateBooleanEnumeration(ParameterInfo info) {
    super(info);
  }

  /**
   * Returns a fresh field of this type, built from the given parameter info through the private
   * constructor.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new TranslateBooleanEnumeration(info);
  }

  /**
   * Text such as "yes" is stored as YES. A failed parse skips the assignment, the cache clearing
   * and flag 4, and goes to throwIllegalValue instead.
   */
  @Override
  public final void setStringValue(String value) throws ParseFailure {
    try {
      this.value = TranslateBooleanEnumeration$Enum.parseString(value);
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(value);
    }
  }

  @Override
  public final String toString() {
    TranslateBooleanEnumeration$Enum v = (TranslateBooleanEnumeration$Enum) getValue();
    return (v == null ? null : v.getValue());
  }

}

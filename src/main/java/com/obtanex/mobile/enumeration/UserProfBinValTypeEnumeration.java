/*
 * Field type on EnumRecord holding a DATA_ROW or DATA_TABLE constant, which it sets from text and
 * reports back as text.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Contains the business layer constants for the UserProfBinValType enumeration domain.
 *
 */
public final class UserProfBinValTypeEnumeration extends EnumRecord {

  public static final UserProfBinValTypeEnumeration$Enum DATA_ROW = UserProfBinValTypeEnumeration$Enum.DATA_ROW;
  public static final UserProfBinValTypeEnumeration$Enum DATA_TABLE = UserProfBinValTypeEnumeration$Enum.DATA_TABLE;

  public UserProfBinValTypeEnumeration() {
  }

  private UserProfBinValTypeEnumeration(ParameterInfo info) {
    super(info);
  }

  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new UserProfBinValTypeEnumeration(info);
  }

  /**
   * The parse result is stored only if parsing succeeds, and then the cached value is cleared and
   * flag 4 is added. A ParseFailure goes to throwIllegalValue with the original text.
   */
  @Override
  public final void setStringValue(String value) throws ParseFailure {
    try {
      this.value = UserProfBinValTypeEnumeration$Enum.parseString(value);
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(value);
    }
  }

  /**
   * Reads the inherited value, casts it to the constant type and returns its application string,
   * such as "DataRow", or null if it is unset.
   */
  @Override
  public final String toString() {
    UserProfBinValTypeEnumeration$Enum v = (UserProfBinValTypeEnumeration$Enum) getValue();
    return (v == null ? null : v.getValue());
  }

}

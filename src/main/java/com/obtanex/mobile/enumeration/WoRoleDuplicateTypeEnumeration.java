/*
 * Field type on EnumRecord whose value is MASTER or SLAVE, set from text and shown as text.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class WoRoleDuplicateTypeEnumeration extends EnumRecord {

  public static final WoRoleDuplicateTypeEnumeration$Enum MASTER = WoRoleDuplicateTypeEnumeration$Enum.MASTER;  //  "Master"
  public static final WoRoleDuplicateTypeEnumeration$Enum SLAVE = WoRoleDuplicateTypeEnumeration$Enum.SLAVE;  //  "Slave"

  public WoRoleDuplicateTypeEnumeration() {
  }

  private WoRoleDuplicateTypeEnumeration(ParameterInfo info) {
    super(info);
  }

  /**
   * Hands back a new instance of this exact class, built from the given parameter info.
   */
  @Override
  protected final DataField createSibling(ParameterInfo info) {
    return new WoRoleDuplicateTypeEnumeration(info);
  }

  /**
   * Null or empty text stores null and "slave" stores SLAVE. Unknown text leaves the stored value
   * unchanged and calls throwIllegalValue.
   */
  @Override
  public final void setStringValue(String value) throws ParseFailure {
    try {
      this.value = WoRoleDuplicateTypeEnumeration$Enum.parseString(value);
      clearCachedValue();
      super.addFlag(4);
    }
    catch (ParseFailure e) {
      throwIllegalValue(value);
    }
  }

  /**
   * Returns null when unset, otherwise the constant's application value, such as "Master".
   */
  @Override
  public final String toString() {
    WoRoleDuplicateTypeEnumeration$Enum v = (WoRoleDuplicateTypeEnumeration$Enum) getValue();
    return (v == null ? null : v.getValue());
  }

}

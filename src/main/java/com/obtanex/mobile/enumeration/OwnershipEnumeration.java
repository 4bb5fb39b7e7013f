/*
 * Record field that holds one OwnershipEnumeration$Enum, set from text by setStringValue and
 * rendered by toString; createSibling makes further instances of this same type from a
 * ParameterInfo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class OwnershipEnumeration extends EnumRecord {

   public static final OwnershipEnumeration$Enum companyOwned = OwnershipEnumeration$Enum.COMPANY_OWNED;
   public static final OwnershipEnumeration$Enum customerOwned = OwnershipEnumeration$Enum.CUSTOMER_OWNED;
   public static final OwnershipEnumeration$Enum supplierLoaned = OwnershipEnumeration$Enum.SUPPLIER_LOANED;
   
   public OwnershipEnumeration() {
      super();
   }
   
   private OwnershipEnumeration(ParameterInfo info) {
      super(info);
   }
   
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new OwnershipEnumeration(info);
   }
   
   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Accepts only value strings such as "SupplierLoaned", in any case. The database form
      // "SUPPLIER LOANED" fails, and the assignment is then skipped.
      try {
         this.value = OwnershipEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure parseFailure) {
         throwIllegalValue(value);
      }
   }
   
   /**
    * Returns the value string, such as "CompanyOwned", which setStringValue parses back to the
    * same constant; returns null when no value is set.
    */
   @Override
   public final String toString() {
     OwnershipEnumeration$Enum enumInstance = (OwnershipEnumeration$Enum)getValue();
     if (enumInstance == null) {
       return null;
     }
     return enumInstance.getValue();
   }
}

/*
 * Holds the three ownership kinds as constants whose value strings are camel case without spaces
 * and whose database codes are upper case with a space, so the two parsers accept different
 * spellings of the same kind. Construction registers each constant in the static entries list at
 * the index that matches its ordinal, and the parsers, readResolve and compareTo all rely on that.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OwnershipEnumeration$Enum implements Serializable {

   /**
    * Must be initialized before the constants, because their constructors append to it.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   
   public static final OwnershipEnumeration$Enum COMPANY_OWNED =
      new OwnershipEnumeration$Enum("CompanyOwned", "COMPANY OWNED", "Company Owned");
   /**
    * The comparison ignores case but not the space: parseDatabaseString("customer owned") and
    * parseString("customerowned") both give CUSTOMER_OWNED, while parseString("CUSTOMER OWNED")
    * fails.
    */
   public static final OwnershipEnumeration$Enum CUSTOMER_OWNED =
      new OwnershipEnumeration$Enum("CustomerOwned", "CUSTOMER OWNED", "Customer Owned");
   public static final OwnershipEnumeration$Enum SUPPLIER_LOANED =
      new OwnershipEnumeration$Enum("SupplierLoaned", "SUPPLIER LOANED", "Supplier Loaned");
   
   private final int    ordinal;
   private       String value;
   private       String dbValue;
   private       String displayText;
   
   private OwnershipEnumeration$Enum(String value, String dbValue, String displayText) {
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }
   
   /**
    * The first match in declaration order wins; null or empty input returns null instead of
    * failing.
    */
   public static OwnershipEnumeration$Enum parseDatabaseString(String databaseStr) throws ParseFailure {
      if (databaseStr == null || databaseStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OwnershipEnumeration$Enum entry = (OwnershipEnumeration$Enum)entries.get(i);
         if (entry.getDatabaseValue().equalsIgnoreCase(databaseStr))
            return entry;
      }
      throw new ParseFailure("Illegal Database Value");
   }
   
   public static OwnershipEnumeration$Enum parseString(String valueStr) throws ParseFailure {
      if (valueStr == null || valueStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OwnershipEnumeration$Enum entry = (OwnershipEnumeration$Enum)entries.get(i);
         if (entry.getValue().equalsIgnoreCase(valueStr))
            return entry;
      }
      throw new ParseFailure("Illegal Value");
   }
   
   /**
    * Returns the canonical constant at the serialized ordinal: 0 is COMPANY_OWNED, 1 is
    * CUSTOMER_OWNED and 2 is SUPPLIER_LOANED.
    */
   private Object readResolve() {
      return entries.get(this.ordinal);
   }
   
   public final int compareTo(Object o) {
      return this.ordinal - ((OwnershipEnumeration$Enum)o).ordinal;
   }
   
   public final String getDatabaseValue() {
      return this.dbValue;
   }
   
   public final String getDisplayText() {
      return this.displayText;
   }
   
   public final String getValue() {
      return this.value;
   }
   
   @Override
   public final String toString() {
      return getValue();
   }
}

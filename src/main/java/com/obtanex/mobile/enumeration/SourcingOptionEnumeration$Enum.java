/*
 * Defines the nine sourcing-option constants as a serializable, type-safe enumeration. Each
 * constant carries an underscored program value, a compact database value and a display text.
 * Construction appends each constant to a static list in declaration order, and that index is its
 * ordinal. The two parsers scan the list linearly to resolve either stored form to the shared
 * constant. readResolve maps deserialized copies back onto those instances by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused" })
public final class SourcingOptionEnumeration$Enum implements Serializable {
   // Declared before the constants so they exist when the constants register themselves
   private static List entries = new ArrayList();
   // Runs from DOP_ORDER at 0 to USE_SOURCING_RULE at 8, so a new constant must be added last to
   // keep existing serialized ordinals resolving to the same constants.
   private static int nextOrdinal = 0;
   // Database values drop the underscores, and the two primary-supplier constants also shorten
   // SUPPLIER to SUPP, as in "PRIMARYSUPPDIRECT".
   public static final SourcingOptionEnumeration$Enum DOP_ORDER = new SourcingOptionEnumeration$Enum("DOP_ORDER", "DOPORDER", "DOP Order");
   public static final SourcingOptionEnumeration$Enum INVENTORY_ORDER = new SourcingOptionEnumeration$Enum("INVENTORY_ORDER", "INVENTORYORDER", "Inventory Order");
   public static final SourcingOptionEnumeration$Enum NOT_DECIDED = new SourcingOptionEnumeration$Enum("NOT_DECIDED", "NOTDECIDED", "Not decided");
   public static final SourcingOptionEnumeration$Enum NOT_SUPPLIED = new SourcingOptionEnumeration$Enum("NOT_SUPPLIED", "NOTSUPPLIED", "Not supplied");
   public static final SourcingOptionEnumeration$Enum PRIMARY_SUPPLIER_DIRECT = new SourcingOptionEnumeration$Enum("PRIMARY_SUPPLIER_DIRECT", "PRIMARYSUPPDIRECT", "Primary Supplier Direct");
   public static final SourcingOptionEnumeration$Enum PRIMARY_SUPPLIER_TRANSIT = new SourcingOptionEnumeration$Enum("PRIMARY_SUPPLIER_TRANSIT", "PRIMARYSUPPTRANSIT", "Primary Supplier Transit");
   public static final SourcingOptionEnumeration$Enum PRODUCTION_SCHEDULE = new SourcingOptionEnumeration$Enum("PRODUCTION_SCHEDULE", "PRODUCTIONSCHEDULE", "Production Schedule");
   public static final SourcingOptionEnumeration$Enum SHOP_ORDER = new SourcingOptionEnumeration$Enum("SHOP_ORDER", "SHOPORDER", "Shop Order");
   public static final SourcingOptionEnumeration$Enum USE_SOURCING_RULE = new SourcingOptionEnumeration$Enum("USE_SOURCING_RULE", "USESOURCINGRULE", "Use sourcing rule");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;

   private SourcingOptionEnumeration$Enum(String aValue, String aDbValue, String aDisplayText) {
      ordinal = nextOrdinal++;
      value = aValue;
      dbValue = aDbValue;
      displayText = aDisplayText;
      entries.add(this);
   }

   // Matches the compact database form ignoring case, so "primarysupptransit" returns
   // PRIMARY_SUPPLIER_TRANSIT, while "PRIMARY_SUPPLIER_TRANSIT" throws ParseFailure here. Null or
   // empty input returns null.
   public static SourcingOptionEnumeration$Enum parseDatabaseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SourcingOptionEnumeration$Enum eval = (SourcingOptionEnumeration$Enum)entries.get(i);
            if(eval.getDatabaseValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   // Matches the underscored program value, so "shop_order" returns SHOP_ORDER, while "SHOPORDER"
   // throws ParseFailure here.
   public static SourcingOptionEnumeration$Enum parseString(String value) throws ParseFailure {
      if(value != null && value.length() != 0) {
         for(int i = 0; i < entries.size(); ++i) {
            SourcingOptionEnumeration$Enum eval = (SourcingOptionEnumeration$Enum)entries.get(i);
            if(eval.getValue().equalsIgnoreCase(value)) {
               return eval;
            }
         }

         throw new ParseFailure("Illegal Value");
      } else {
         return null;
      }
   }

   // Keeps one instance per constant after deserialization
   private Object readResolve() {
      return entries.get(ordinal);
   }

   // NOT_DECIDED (2) against SHOP_ORDER (7) gives -5, and equal constants give 0.
   public final int compareTo(Object anObject1) {
      return ordinal - ((SourcingOptionEnumeration$Enum)anObject1).ordinal;
   }

   public final String getDatabaseValue() {
      return dbValue;
   }

   // The display text keeps its mixed capitalization, for example "Not decided" next to "Shop
   // Order".
   public final String getDisplayText() {
      return displayText;
   }

   public final String getValue() {
      return value;
   }

   // Returns the underscored program value, not the database or display form.
   @Override
   public final String toString() {
      return getValue();
   }
}

/*
 * Wraps the sourcing-option constants as an EnumRecord field. The nine lower-case static fields
 * alias the enumeration's constants, so both names refer to the same instances. createSibling
 * produces new fields of this class, and setStringValue converts text with the program-value
 * parser. toString reports the stored constant's program value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

@SuppressWarnings({ "unused" })
public final class SourcingOptionEnumeration extends EnumRecord  {
   public static final SourcingOptionEnumeration$Enum dopOrder = SourcingOptionEnumeration$Enum.DOP_ORDER;
   public static final SourcingOptionEnumeration$Enum inventoryOrder = SourcingOptionEnumeration$Enum.INVENTORY_ORDER;
   public static final SourcingOptionEnumeration$Enum notDecided = SourcingOptionEnumeration$Enum.NOT_DECIDED;
   public static final SourcingOptionEnumeration$Enum notSupplied = SourcingOptionEnumeration$Enum.NOT_SUPPLIED;
   public static final SourcingOptionEnumeration$Enum primarySupplierDirect = SourcingOptionEnumeration$Enum.PRIMARY_SUPPLIER_DIRECT;
   public static final SourcingOptionEnumeration$Enum primarySupplierTransit = SourcingOptionEnumeration$Enum.PRIMARY_SUPPLIER_TRANSIT;
   public static final SourcingOptionEnumeration$Enum productionSchedule = SourcingOptionEnumeration$Enum.PRODUCTION_SCHEDULE;
   public static final SourcingOptionEnumeration$Enum shopOrder = SourcingOptionEnumeration$Enum.SHOP_ORDER;
   public static final SourcingOptionEnumeration$Enum useSourcingRule = SourcingOptionEnumeration$Enum.USE_SOURCING_RULE;

   public SourcingOptionEnumeration() {
   }

   // Only createSibling calls this constructor, which passes the ParameterInfo to the EnumRecord
   // constructor.
   private SourcingOptionEnumeration(ParameterInfo info) {
      super(info);
   }

   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new SourcingOptionEnumeration(info);
   }

   // Accepts the underscored program form ignoring case, such as "use_sourcing_rule". A compact
   // database form like "USESOURCINGRULE" fails the parse, and null or empty text stores null.
   @Override
   public final void setStringValue(String aValue) throws ParseFailure {
      try {
         value = SourcingOptionEnumeration$Enum.parseString(aValue);
         // Reached only after the parse succeeds, so a rejected string leaves the cache and flags
         // untouched.
         clearCachedValue();
         addFlag(4);
      }
      catch (ParseFailure e) {
         // The original text goes to throwIllegalValue, and the ParseFailure itself is not passed
         // on.
         throwIllegalValue(aValue);
      }
   }

   @Override
   public final String toString() {
      // Returns null when no option is stored.
      SourcingOptionEnumeration$Enum o = (SourcingOptionEnumeration$Enum)getValue();
      return o == null ? null : o.getValue();
   }
}

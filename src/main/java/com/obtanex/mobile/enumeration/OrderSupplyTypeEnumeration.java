/*
 * Wraps one order supply type as a record field built on EnumRecord and stores an
 * OrderSupplyTypeEnumeration$Enum constant in the inherited value. The static fields re-export
 * every constant under camelCase names, so callers can compare a field's value with them by
 * identity. Text enters through setStringValue, which resolves it with parseString against the
 * value strings, and leaves through toString, which returns that same value string, so the two
 * round-trip. createSibling produces further instances of this type from a ParameterInfo through
 * the private constructor.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class OrderSupplyTypeEnumeration extends EnumRecord {

   /**
    * Each alias refers to the same instance as its $Enum constant, so an alias and the constant
    * compare equal with ==.
    */
   public static final OrderSupplyTypeEnumeration$Enum automaticSourcing = OrderSupplyTypeEnumeration$Enum.AUTOMATIC_SOURCING;
   public static final OrderSupplyTypeEnumeration$Enum ctpReservation = OrderSupplyTypeEnumeration$Enum.CTP_RESERVATION;
   public static final OrderSupplyTypeEnumeration$Enum custOrderDir = OrderSupplyTypeEnumeration$Enum.CUST_ORDER_DIR;
   public static final OrderSupplyTypeEnumeration$Enum custOrderTrans = OrderSupplyTypeEnumeration$Enum.CUST_ORDER_TRANS;
   public static final OrderSupplyTypeEnumeration$Enum componentRepairOrder = OrderSupplyTypeEnumeration$Enum.COMPONENT_REPAIR_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum distributionOrder = OrderSupplyTypeEnumeration$Enum.DISTRIBUTION_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum dopOrder = OrderSupplyTypeEnumeration$Enum.DOP_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum distributionAllocation = OrderSupplyTypeEnumeration$Enum.DISTRIBUTION_ALLOCATION;
   public static final OrderSupplyTypeEnumeration$Enum interimOrder = OrderSupplyTypeEnumeration$Enum.INTERIM_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum intCustDir = OrderSupplyTypeEnumeration$Enum.INT_CUST_DIR;
   public static final OrderSupplyTypeEnumeration$Enum intCustTrans = OrderSupplyTypeEnumeration$Enum.INT_CUST_TRANS;
   public static final OrderSupplyTypeEnumeration$Enum intDemand = OrderSupplyTypeEnumeration$Enum.INT_DEMAND;
   public static final OrderSupplyTypeEnumeration$Enum intPurchDir = OrderSupplyTypeEnumeration$Enum.INT_PURCH_DIR;
   public static final OrderSupplyTypeEnumeration$Enum intPurchTrans = OrderSupplyTypeEnumeration$Enum.INT_PURCH_TRANS;
   public static final OrderSupplyTypeEnumeration$Enum inventOrder = OrderSupplyTypeEnumeration$Enum.INVENT_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum maintRepairAndOverhaul = OrderSupplyTypeEnumeration$Enum.MAINT_REPAIR_AND_OVERHAUL;
   public static final OrderSupplyTypeEnumeration$Enum nonInventory = OrderSupplyTypeEnumeration$Enum.NON_INVENTORY;
   public static final OrderSupplyTypeEnumeration$Enum notDecided = OrderSupplyTypeEnumeration$Enum.NOT_DECIDED;
   public static final OrderSupplyTypeEnumeration$Enum pkg = OrderSupplyTypeEnumeration$Enum.PKG;
   public static final OrderSupplyTypeEnumeration$Enum plantDesign = OrderSupplyTypeEnumeration$Enum.PLANT_DESIGN;
   public static final OrderSupplyTypeEnumeration$Enum productionSchedule = OrderSupplyTypeEnumeration$Enum.PRODUCTION_SCHEDULE;
   public static final OrderSupplyTypeEnumeration$Enum project = OrderSupplyTypeEnumeration$Enum.PROJECT;
   public static final OrderSupplyTypeEnumeration$Enum projectDelivery = OrderSupplyTypeEnumeration$Enum.PROJECT_DELIVERY;
   public static final OrderSupplyTypeEnumeration$Enum projectInventory = OrderSupplyTypeEnumeration$Enum.PROJECT_INVENTORY;
   public static final OrderSupplyTypeEnumeration$Enum purchOrder = OrderSupplyTypeEnumeration$Enum.PURCH_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum purchOrderDir = OrderSupplyTypeEnumeration$Enum.PURCH_ORDER_DIR;
   public static final OrderSupplyTypeEnumeration$Enum purchOrderTrans = OrderSupplyTypeEnumeration$Enum.PURCH_ORDER_TRANS;
   public static final OrderSupplyTypeEnumeration$Enum salesQuotation = OrderSupplyTypeEnumeration$Enum.SALES_QUOTATION;
   public static final OrderSupplyTypeEnumeration$Enum serviceOrder = OrderSupplyTypeEnumeration$Enum.SERVICE_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum shopOrder = OrderSupplyTypeEnumeration$Enum.SHOP_ORDER;
   public static final OrderSupplyTypeEnumeration$Enum serviceContract = OrderSupplyTypeEnumeration$Enum.SERVICE_CONTRACT;
   public static final OrderSupplyTypeEnumeration$Enum workOrder = OrderSupplyTypeEnumeration$Enum.WORK_ORDER;
   
   /**
    * Public no-argument constructor; within this class, the private ParameterInfo constructor
    * below is reached only through createSibling.
    */
   public OrderSupplyTypeEnumeration() {
      super();
   }
   
   private OrderSupplyTypeEnumeration(ParameterInfo info) {
      super(info);
   }
   
   /**
    * Returns a new instance of this same class built from info, not a plain EnumRecord.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new OrderSupplyTypeEnumeration(info);
   }
   
   /**
    * Parsing is case-insensitive against the value strings, so "work_order" sets WORK_ORDER, while
    * a database code such as "WO" is rejected. Null or empty text parses to null and is stored
    * like any other result, with the cache cleared and flag 4 added.
    */
   @Override
   public final void setStringValue(String value) throws ParseFailure {
      try {
         // The assignment happens only after parseString returns, so on a ParseFailure the
         // assignment and the two following calls are all skipped.
         this.value = OrderSupplyTypeEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      }
      catch (ParseFailure parseFailure) {
         // Passes on the raw input text that failed to parse, not a normalized form.
         throwIllegalValue(value);
      }
   }
   
   /**
    * Returns the constant's value string, such as "ComponentRepairOrder", not its display text.
    * When no value is set it returns null rather than the text "null".
    */
   @Override
   public final String toString() {
     OrderSupplyTypeEnumeration$Enum enumInstance = (OrderSupplyTypeEnumeration$Enum)getValue();
     if (enumInstance == null) {
       return null;
     }
     return enumInstance.getValue();
   }
}

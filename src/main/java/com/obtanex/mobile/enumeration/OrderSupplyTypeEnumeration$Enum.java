/*
 * Defines a closed set of order supply type constants. Each constant carries three strings: a
 * value that parseString and toString use, a short database code that parseDatabaseString uses,
 * and display text. Every constructor call registers the new instance in the shared static entries
 * list and gives it the next ordinal, so an instance's ordinal is always its index in that list.
 * The parsers scan that list, readResolve indexes into it after deserialization, and compareTo
 * orders by the ordinal, so all three depend on declaration order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OrderSupplyTypeEnumeration$Enum implements Serializable {

   /**
    * Both statics must stay above the constants. Static initializers run top to bottom, so moving
    * entries below them would leave it null when the first constructor calls entries.add, and
    * class initialization would fail.
    */
   private static List entries = new ArrayList();
   /**
    * The constructor consumes this counter; after class initialization it equals the number of
    * constants, which is 32 here.
    */
   private static int nextOrdinal = 0;
   
   /**
    * Declaration order fixes each ordinal: AUTOMATIC_SOURCING is 0, CTP_RESERVATION is 1 and
    * WORK_ORDER is 31. Inserting a constant shifts every later ordinal, which changes what
    * previously serialized instances resolve to.
    */
   public static final OrderSupplyTypeEnumeration$Enum AUTOMATIC_SOURCING =
      new OrderSupplyTypeEnumeration$Enum("AUTOMATIC_SOURCING", "SRC", "Automatic Sourcing");
   public static final OrderSupplyTypeEnumeration$Enum CTP_RESERVATION =
      new OrderSupplyTypeEnumeration$Enum("CTP_RESERVATION", "CTP", "CTP Reservation");
   public static final OrderSupplyTypeEnumeration$Enum CUST_ORDER_DIR =
      new OrderSupplyTypeEnumeration$Enum("CUST_ORDER_DIR", "CD", "Cust Order Dir");
   public static final OrderSupplyTypeEnumeration$Enum CUST_ORDER_TRANS =
      new OrderSupplyTypeEnumeration$Enum("CUST_ORDER_TRANS", "CT", "Cust Order Trans");
   public static final OrderSupplyTypeEnumeration$Enum COMPONENT_REPAIR_ORDER =
      new OrderSupplyTypeEnumeration$Enum("ComponentRepairOrder", "CRO", "Component Repair Order");
   public static final OrderSupplyTypeEnumeration$Enum DISTRIBUTION_ORDER =
      new OrderSupplyTypeEnumeration$Enum("DISTRIBUTION_ORDER", "DO", "Distribution Order");
   public static final OrderSupplyTypeEnumeration$Enum DOP_ORDER =
      new OrderSupplyTypeEnumeration$Enum("DOP_ORDER", "DOP", "DOP Order");
   public static final OrderSupplyTypeEnumeration$Enum DISTRIBUTION_ALLOCATION =
      new OrderSupplyTypeEnumeration$Enum("DistributionAllocation", "DA", "Distribution Allocation");
   public static final OrderSupplyTypeEnumeration$Enum INTERIM_ORDER =
      new OrderSupplyTypeEnumeration$Enum("INTERIM_ORDER", "ITO", "Interim Order");
   public static final OrderSupplyTypeEnumeration$Enum INT_CUST_DIR =
      new OrderSupplyTypeEnumeration$Enum("INT_CUST_DIR", "ICD", "Int Cust Dir");
   public static final OrderSupplyTypeEnumeration$Enum INT_CUST_TRANS =
      new OrderSupplyTypeEnumeration$Enum("INT_CUST_TRANS", "ICT", "Int Cust Trans");
   public static final OrderSupplyTypeEnumeration$Enum INT_DEMAND =
      new OrderSupplyTypeEnumeration$Enum("INT_DEMAND", "ID", "Int Demand");
   public static final OrderSupplyTypeEnumeration$Enum INT_PURCH_DIR =
      new OrderSupplyTypeEnumeration$Enum("INT_PURCH_DIR", "IPD", "Int Purch Dir");
   public static final OrderSupplyTypeEnumeration$Enum INT_PURCH_TRANS =
      new OrderSupplyTypeEnumeration$Enum("INT_PURCH_TRANS", "IPT", "Int Purch Trans");
   public static final OrderSupplyTypeEnumeration$Enum INVENT_ORDER =
      new OrderSupplyTypeEnumeration$Enum("INVENT_ORDER", "IO", "Invent Order");
   public static final OrderSupplyTypeEnumeration$Enum MAINT_REPAIR_AND_OVERHAUL =
      new OrderSupplyTypeEnumeration$Enum("MAINTENANCE_REPAIR_AND_OVERHAUL", "MRO", "Maintenance Repair and Overhaul");
   public static final OrderSupplyTypeEnumeration$Enum NON_INVENTORY =
      new OrderSupplyTypeEnumeration$Enum("NON_INVENTORY", "NO", "Non Inventory");
   public static final OrderSupplyTypeEnumeration$Enum NOT_DECIDED =
      new OrderSupplyTypeEnumeration$Enum("NOT_DECIDED", "ND", "Not Decided");
   public static final OrderSupplyTypeEnumeration$Enum PKG =
      new OrderSupplyTypeEnumeration$Enum("PKG", "PKG", "Pkg");
   public static final OrderSupplyTypeEnumeration$Enum PLANT_DESIGN =
      new OrderSupplyTypeEnumeration$Enum("PLANT_DESIGN", "PLD", "Design Object");
   public static final OrderSupplyTypeEnumeration$Enum PRODUCTION_SCHEDULE =
      new OrderSupplyTypeEnumeration$Enum("PRODUCTION_SCHEDULE", "PS", "Production Schedule");
   public static final OrderSupplyTypeEnumeration$Enum PROJECT =
      new OrderSupplyTypeEnumeration$Enum("PROJECT", "PRJ", "Project");
   public static final OrderSupplyTypeEnumeration$Enum PROJECT_DELIVERY =
      new OrderSupplyTypeEnumeration$Enum("PROJECT_DELIVERY", "PRD", "Project Delivery");
   public static final OrderSupplyTypeEnumeration$Enum PROJECT_INVENTORY =
      new OrderSupplyTypeEnumeration$Enum("PROJECT_INVENTORY", "PI", "Project Inventory");
   public static final OrderSupplyTypeEnumeration$Enum PURCH_ORDER =
      new OrderSupplyTypeEnumeration$Enum("PURCH_ORDER", "PO", "Purch Order");
   public static final OrderSupplyTypeEnumeration$Enum PURCH_ORDER_DIR =
      new OrderSupplyTypeEnumeration$Enum("PURCH_ORDER_DIR", "PD", "Purch Order Dir");
   public static final OrderSupplyTypeEnumeration$Enum PURCH_ORDER_TRANS =
      new OrderSupplyTypeEnumeration$Enum("PURCH_ORDER_TRANS", "PT", "Purch Order Trans");
   public static final OrderSupplyTypeEnumeration$Enum SALES_QUOTATION =
      new OrderSupplyTypeEnumeration$Enum("SALES_QUOTATION", "CQ", "Sales Quotation");
   public static final OrderSupplyTypeEnumeration$Enum SERVICE_ORDER =
      new OrderSupplyTypeEnumeration$Enum("SERVICE_ORDER", "SEO", "Service Order");
   public static final OrderSupplyTypeEnumeration$Enum SHOP_ORDER =
      new OrderSupplyTypeEnumeration$Enum("SHOP_ORDER", "SO", "Shop Order");
   public static final OrderSupplyTypeEnumeration$Enum SERVICE_CONTRACT =
      new OrderSupplyTypeEnumeration$Enum("ServiceContract", "SEC", "Service Contract");
   public static final OrderSupplyTypeEnumeration$Enum WORK_ORDER =
      new OrderSupplyTypeEnumeration$Enum("WORK_ORDER", "WO", "Work Order");
   
   private final int    ordinal;
   private       String value;
   private       String dbValue;
   private       String displayText;
   
   private OrderSupplyTypeEnumeration$Enum(String value, String dbValue, String displayText) {
      // Post-increment hands out the current count and then advances it, and the add below appends
      // at that same index, which keeps ordinal equal to list position.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }
   
   /**
    * Maps a stored database code to its constant with a case-insensitive linear scan in
    * declaration order and returns the first match; for example, "po" and "PO" both yield
    * PURCH_ORDER. Null or empty input yields null rather than a failure, so callers must handle a
    * null result.
    */
   public static OrderSupplyTypeEnumeration$Enum parseDatabaseString(String databaseStr) throws ParseFailure {
      if (databaseStr == null || databaseStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OrderSupplyTypeEnumeration$Enum entry = (OrderSupplyTypeEnumeration$Enum)entries.get(i);
         if (entry.getDatabaseValue().equalsIgnoreCase(databaseStr))
            return entry;
      }
      // Reached only when no database code matched, for example with "XX".
      throw new ParseFailure("Illegal Database Value");
   }
   
   /**
    * Runs the same scan as parseDatabaseString, but against the value strings, so
    * parseString(c.toString()) returns c for every constant c.
    */
   public static OrderSupplyTypeEnumeration$Enum parseString(String valueStr) throws ParseFailure {
      if (valueStr == null || valueStr.length() == 0)
         return null;
      for (int i=0; i < entries.size(); i++) {
         OrderSupplyTypeEnumeration$Enum entry = (OrderSupplyTypeEnumeration$Enum)entries.get(i);
         if (entry.getValue().equalsIgnoreCase(valueStr))
            return entry;
      }
      throw new ParseFailure("Illegal Value");
   }
   
   /**
    * Serialization hook that replaces a deserialized copy with the registered constant at the same
    * ordinal, so == comparisons against the constants still work after a round trip.
    */
   private Object readResolve() {
      return entries.get(this.ordinal);
   }
   
   /**
    * Orders constants by declaration position; for example, SHOP_ORDER (29) against PROJECT (21)
    * gives 8. The argument must be an instance of this class or the cast throws
    * ClassCastException, and the small ordinals keep the subtraction from overflowing.
    */
   public final int compareTo(Object o) {
      return this.ordinal - ((OrderSupplyTypeEnumeration$Enum)o).ordinal;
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
   
   /**
    * Returns the value rather than the display text, because the value is the form parseString
    * reads back.
    */
   @Override
   public final String toString() {
      return getValue();
   }
}

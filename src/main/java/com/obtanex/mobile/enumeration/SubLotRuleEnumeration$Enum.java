/*
 * Defines two sub lot rule constants, each with a value, a database code and display text. Each
 * constructor call appends the new instance to a static list and takes the next ordinal. Parsing
 * and deserialization both depend on that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Enumeration to hold values for whether sub lots are allowed.
 */
public final class SubLotRuleEnumeration$Enum implements Serializable {

   /**
    * Declared before the constants so the list exists when their constructors run.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal=0;
   /**
    * Value "NO_SUB_LOTS_ALLOWED" and code "NO_SUBLOTS" differ, so each parse method accepts only
    * its own form.
    */
   public static final SubLotRuleEnumeration$Enum NO_SUB_LOTS_ALLOWED = new SubLotRuleEnumeration$Enum("NO_SUB_LOTS_ALLOWED","NO_SUBLOTS", "No Sub Lots Allowed");
   public static final SubLotRuleEnumeration$Enum SUB_LOTS_ALLOWED = new SubLotRuleEnumeration$Enum("SUB_LOTS_ALLOWED","YES_SUBLOTS", "Sub Lots Allowed");
   private final int ordinal;

   private String value;
   private String dbValue;
   private String displayText;

   private SubLotRuleEnumeration$Enum(String value, String dbValue,String displayText) {
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Ordinal difference: NO_SUB_LOTS_ALLOWED against SUB_LOTS_ALLOWED gives 0 - 1 = -1.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((SubLotRuleEnumeration$Enum) obj).ordinal;
   }

   /**
    * Returns the existing instance with the same ordinal, which keeps deserialized values
    * identical to the constants.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }

   @Override
   public final String toString() {
      return getValue();
   }

   /**
    * Case is ignored, so "sub_lots_allowed" gives SUB_LOTS_ALLOWED, but the code "YES_SUBLOTS"
    * throws. Null or empty input gives null.
    */
   public static SubLotRuleEnumeration$Enum parseString(String value) throws ParseFailure {
      if ((value == null) || (value.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SubLotRuleEnumeration$Enum en = (SubLotRuleEnumeration$Enum) entries.get(i);
         if (en.getValue().equalsIgnoreCase(value))
            return en;
      }

      throw new ParseFailure("Illegal Value");
   }

   /**
    * "yes_sublots" gives SUB_LOTS_ALLOWED, while the value form "SUB_LOTS_ALLOWED" throws
    * ParseFailure.
    */
   public static SubLotRuleEnumeration$Enum parseDatabaseString(String dbValue) throws ParseFailure {
      if ((dbValue == null) || (dbValue.length() == 0)) return null;

      for (int i = 0; i < entries.size(); i++) {
         SubLotRuleEnumeration$Enum en = (SubLotRuleEnumeration$Enum) entries.get(i);
         if (en.getDatabaseValue().equalsIgnoreCase(dbValue))
            return en;
      }

      throw new ParseFailure("Illegal Database Value");
   }

   public final String getValue() {
      return value;
   }

   public final String getDatabaseValue() {
      return dbValue;
   }

   public final String getDisplayText() {
      return displayText;
   }

}

/*
 * Defines two fixed reservation-type constants, each holding a symbolic value, a short database
 * code and a display label. The private constructor numbers each instance and appends it to a
 * shared static list. The two parsers scan that list to map text back to an instance, and
 * readResolve uses the same list so that deserialized copies resolve to the constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CustOrdReservationTypeEnumeration$Enum implements Serializable {

   /**
    * Must stay declared above the constants, because static initializers run top to bottom and the
    * constructors call add and increment on these two fields.
    */
   private static List entries = new ArrayList();
   private static int nextOrdinal = 0;
   public final static CustOrdReservationTypeEnumeration$Enum NORMAL_RESERVATION = new CustOrdReservationTypeEnumeration$Enum("NORMAL_RESERVATION", "N", "Normal reservation");
   public final static CustOrdReservationTypeEnumeration$Enum PRIORITY_RESERVATION = new CustOrdReservationTypeEnumeration$Enum("PRIORITY_RESERVATION", "Y", "Priority reservation");
   private final int ordinal;
   private String value;
   private String dbValue;
   private String displayText;


   private CustOrdReservationTypeEnumeration$Enum(String value, String dbValue, String displayText) {
      // Ordinals follow declaration order (NORMAL_RESERVATION 0, PRIORITY_RESERVATION 1), so each
      // ordinal equals the instance's index in entries.
      this.ordinal = nextOrdinal++;
      this.value = value;
      this.dbValue = dbValue;
      this.displayText = displayText;
      entries.add(this);
   }

   /**
    * Null or empty input yields null. Otherwise the database codes are matched case-insensitively,
    * so "n" returns NORMAL_RESERVATION and an unknown code throws ParseFailure.
    */
   public static CustOrdReservationTypeEnumeration$Enum parseDatabaseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            CustOrdReservationTypeEnumeration$Enum entry1 = (CustOrdReservationTypeEnumeration$Enum)entries.get(entry);
            if (entry1.getDatabaseValue().equalsIgnoreCase(str)) {
               return entry1;
            }
         }

         throw new ParseFailure("Illegal Database Value");
      } else {
         return null;
      }
   }

   /**
    * Does the same scan as parseDatabaseString but against the symbolic value, e.g.
    * "priority_reservation" returns PRIORITY_RESERVATION.
    */
   public static CustOrdReservationTypeEnumeration$Enum parseString(String str) throws ParseFailure {
      if(str != null && str.length() != 0) {
         for (int entry = 0; entry < entries.size(); ++entry) {
            CustOrdReservationTypeEnumeration$Enum entry1 = (CustOrdReservationTypeEnumeration$Enum)entries.get(entry);
            if (entry1.getValue().equalsIgnoreCase(str)) {
               return entry1;
            }
         }

         throw new ParseFailure("Illegal Value");
      } else {
         return null;
      }
   }

   /**
    * Replaces a deserialized copy with the shared instance at the same ordinal, so == comparisons
    * against the constants keep holding.
    */
   private Object readResolve() {
      return entries.get(ordinal);
   }
   /**
    * Orders by ordinal: NORMAL_RESERVATION against PRIORITY_RESERVATION gives 0 - 1 = -1. An
    * argument of another type fails the cast with ClassCastException.
    */
   public final int compareTo(Object obj) {
      return this.ordinal - ((CustOrdReservationTypeEnumeration$Enum)obj).ordinal;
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
    * Returns the symbolic value rather than the display text or the database code.
    */
   @Override
   public final String toString() {
      return this.getValue();
   }
}

/*
 * Exposes the reservation-type constants as a record field. setStringValue turns text into one of
 * the CustOrdReservationTypeEnumeration$Enum instances through parseString, and toString turns the
 * stored instance back into that symbolic text.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class CustOrdReservationTypeEnumeration extends EnumRecord {

   public final static CustOrdReservationTypeEnumeration$Enum normalReservation = CustOrdReservationTypeEnumeration$Enum.NORMAL_RESERVATION;
   public final static CustOrdReservationTypeEnumeration$Enum priorityReservation = CustOrdReservationTypeEnumeration$Enum.PRIORITY_RESERVATION;

   public CustOrdReservationTypeEnumeration() {
   }

   private CustOrdReservationTypeEnumeration(ParameterInfo pi) {
      super(pi);
   }

   /**
    * Builds another field of this same type for the given parameter info, using the private
    * constructor.
    */
   @Override
   protected final DataField createSibling(ParameterInfo info) {
      return new CustOrdReservationTypeEnumeration(info);
   }

   @Override
   public final void setStringValue(String value) throws ParseFailure {
      // Null or empty text parses to null, so the field is cleared but still goes through the
      // cache reset and gets flag 4.
      try {
         this.value = CustOrdReservationTypeEnumeration$Enum.parseString(value);
         clearCachedValue();
         super.addFlag(4);
      } catch (ParseFailure pf) {
         throwIllegalValue(value);
      }

   }

   @Override
   public final String toString() {
      // Casts the inherited value to this enum type. Null gives null; otherwise the result is e.g.
      // "PRIORITY_RESERVATION".
      CustOrdReservationTypeEnumeration$Enum enumeration = (CustOrdReservationTypeEnumeration$Enum) getValue();
      return enumeration == null?null:enumeration.getValue();
   }
}

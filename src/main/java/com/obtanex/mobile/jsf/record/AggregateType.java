/*
 * Aggregate kinds, stored by ordinal and matched by their code text; reordering the constants
 * changes every stored ordinal.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Aggregate function of a query field, kept in the top bits of the field flags.
 */
public enum AggregateType {
   NONE(""), COUNT("COUNT"), SUM("SUM"), AVG("AVG"), MIN("MIN"), MAX("MAX");

   private final String code;

   AggregateType(String code) {
      this.code = code;
   }

   public final int getOrdinal() {
      return ordinal();
   }

   public static AggregateType fromOrdinal(int ordinal) {
      // An ordinal outside 0 to 5 throws ArrayIndexOutOfBoundsException.
      return values()[ordinal];
   }

   /**
    * Finds the aggregate named in a flag string, e.g. "QSUMN" gives SUM; NONE when none is named.
    */
   public static AggregateType fromString(String flags) {
      for (AggregateType type : values()) {
         // NONE is skipped because its empty code is found in every string. Constants are tried in
         // declaration order and the first code found anywhere in flags wins. A null flags throws
         // NullPointerException.
         if (type != NONE && flags.indexOf(type.code) >= 0) {
            return type;
         }
      }
      return NONE;
   }

   @Override
   public final String toString() {
      return code;
   }
}

/*
 * Helper that tests the text of an operator field.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Query condition operators.
 */
final class QueryOperator {
   /**
    * True for the pattern operators LIKE and NOT_LIKE.
    */
   static boolean isLikeOperator(StringRecord operator) {
      String value = operator.getStringValue();
      // Matching ignores case, so "like" counts; a null value gives false.
      return "LIKE".equalsIgnoreCase(value) || "NOT_LIKE".equalsIgnoreCase(value);
   }
}

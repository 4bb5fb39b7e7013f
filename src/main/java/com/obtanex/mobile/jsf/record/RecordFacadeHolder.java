/*
 * Public static bridges to the package-level addMember, addChild and getChildren of records, with
 * no checks of their own. The list returned is whatever the record gives.
 */
package com.obtanex.mobile.jsf.record;

import java.util.List;

/**
 * Adds attributes and child records to records from outside this package.
 */
public final class RecordFacadeHolder {
   public static void addAttribute(ElementBase record, DataField attribute) {
      record.addMember(attribute);
   }

   public static void addChild(NamedEntity record, NamedEntity child) {
      record.addChild(child);
   }

   public static List getChildren(NamedEntity record) {
      return record.getChildren();
   }
}

/*
 * Type descriptor with a fixed name and code, plus an optional base, view, api and label that can
 * be changed. It also holds a list of scoped reference entries that package code adds.
 */
package com.obtanex.mobile.jsf.record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type descriptor of a record: component name, record code and the server objects behind it.
 */
public final class FieldType implements Serializable {
   private final String name;
   private final String code;
   private FieldType base;
   private String view;
   private String api;
   private String label;
   /**
    * Raw list, filled only through addEntry.
    */
   private final List entries = new ArrayList();

   public FieldType(String code) {
      // The name stays null for types made from a code alone, as the internal compound and detail
      // types are.
      this(null, code);
   }

   public FieldType(String name, String code) {
      this.name = name;
      this.code = code;
   }

   public FieldType(FieldType base, String name, String code) {
      this(name, code);
      this.base = base;
   }

   public FieldType(String module, String name, String code, String view, String comment, String api) {
      this(name, code);
      // module and comment are accepted but not stored.
      this.view = view;
      this.api = api;
   }

   public final FieldType setLabel(String label) {
      this.label = label;
      // Returns this, so the label can be set in the same expression as the constructor.
      return this;
   }

   public final String getName() {
      return name;
   }

   public final String getCode() {
      return code;
   }

   final void addEntry(ScopedReferenceAttribute entry) {
      entries.add(entry);
   }
}

/*
 * Abstract base that passes a record type straight to ViewRecord.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Base of the generated business object records.
 */
public abstract class ObjectEntity extends ViewRecord {
   protected ObjectEntity(FieldType type) {
      super(type);
   }
}

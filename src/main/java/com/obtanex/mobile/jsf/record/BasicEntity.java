/*
 * Abstract base that only forwards a FieldType definition to the ElementBase constructor.
 */
package com.obtanex.mobile.jsf.record;

/**
 * Base of entities described only by their type definition.
 */
public abstract class BasicEntity extends ElementBase {
   protected BasicEntity(FieldType definition) {
      super(definition);
   }
}

package com.obtanex.mobile.jsf.record;

/**
 * Entity type that copies itself with the same definition.
 */
public class DerivedType extends BasicEntity {
    /**
     * Builds the entity from the given field type definition.
     */
    public DerivedType(FieldType definition) {
        super(definition);
    }

    @Override
    public ElementBase copyRecord() {
        // The copy reuses the same identifier, so it shares the definition.
        return new DerivedType(identifier);
    }
}

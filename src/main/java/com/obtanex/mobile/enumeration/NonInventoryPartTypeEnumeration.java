package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Data field whose value is one of the NonInventoryPartTypeEnumeration$Enum constants, set from
 * its string value.
 */
public final class NonInventoryPartTypeEnumeration extends EnumRecord {

    
    /**
     * Default constructor for {@code NonInventoryPartTypeEnumeration}.
     */
    public NonInventoryPartTypeEnumeration() {
        super();
    }


    /**
     * Constructor for creating new sibling {@code NonInventoryPartTypeEnumeration}.
     */
    private NonInventoryPartTypeEnumeration(ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
     * Creates a sibling to this {@code NonInventoryPartTypeEnumeration}.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo) {
        return new NonInventoryPartTypeEnumeration(parameterInfo);
    }


    /**
     * Sets the value of this data field from its string representation.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // A null or empty string parses to null, which clears the field.
            this.value = NonInventoryPartTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            // Flag 4 is added only after a successful parse; a failed parse leaves the value and
            // flags as they were.
            super.addFlag(4);
        } catch (ParseFailure pf) {
            // Any input that matches no constant is reported through throwIllegalValue instead of
            // the original ParseFailure.
            throwIllegalValue(value);
        }
    }

    
    /**
     * Gets the String representation of {@code NonInventoryPartTypeEnumeration$Enum} contained within this
     * {@code NonInventoryPartTypeEnumeration}.
     */
    @Override
    public final String toString() {
        NonInventoryPartTypeEnumeration$Enum tmp = (NonInventoryPartTypeEnumeration$Enum)getValue();
        // A cleared field returns null here, not an empty string.
        return (tmp == null ? null : tmp.getValue());
    }

    
    /**            GOODS */
    public static final NonInventoryPartTypeEnumeration$Enum GOODS = NonInventoryPartTypeEnumeration$Enum.GOODS;
    /**            SERVICE */
    public static final NonInventoryPartTypeEnumeration$Enum SERVICE = NonInventoryPartTypeEnumeration$Enum.SERVICE;
    
}

package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Data field whose value is one of the NonSerialLocationEnumeration$Enum constants, set from its
 * value such as "OnWorkOrder", not from its one-letter database code.
 */
public final class NonSerialLocationEnumeration extends EnumRecord {

    
    /**
     * Default constructor for {@code NonSerialLocationEnumeration}.
     */
    public NonSerialLocationEnumeration() {
        super();
    }


    /**
     * Constructor for creating new sibling {@code NonSerialLocationEnumeration}.
     */
    private NonSerialLocationEnumeration(ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
     * Creates a sibling to this {@code NonSerialLocationEnumeration}.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo) {
        return new NonSerialLocationEnumeration(parameterInfo);
    }


    /**
     * Sets the value of this data field from its string representation.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // A null or empty string parses to null, which clears the field.
            this.value = NonSerialLocationEnumeration$Enum.parseString(value);
            clearCachedValue();
            // Flag 4 is set only on a successful parse, including a parse that clears the field.
            super.addFlag(4);
        } catch (ParseFailure pf) {
            // A database code such as "W" is not accepted here and ends up in throwIllegalValue.
            throwIllegalValue(value);
        }
    }

    
    /**
     * Gets the String representation of {@code NonSerialLocationEnumeration$Enum} contained within this
     * {@code NonSerialLocationEnumeration}.
     */
    @Override
    public final String toString() {
        NonSerialLocationEnumeration$Enum tmp = (NonSerialLocationEnumeration$Enum)getValue();
        // Gives the value form, e.g. "MovedToInventory", never the database code.
        return (tmp == null ? null : tmp.getValue());
    }

    
    /**            MOVED_TO_INVENTORY */
    public static final NonSerialLocationEnumeration$Enum MOVED_TO_INVENTORY = NonSerialLocationEnumeration$Enum.MOVED_TO_INVENTORY;
    /**            NOT_A_NON_SERIAL */
    public static final NonSerialLocationEnumeration$Enum NOT_A_NON_SERIAL = NonSerialLocationEnumeration$Enum.NOT_A_NON_SERIAL;
    /**            ON_WORK_ORDER */
    public static final NonSerialLocationEnumeration$Enum ON_WORK_ORDER = NonSerialLocationEnumeration$Enum.ON_WORK_ORDER;
    /**            SCRAPPED */
    public static final NonSerialLocationEnumeration$Enum SCRAPPED = NonSerialLocationEnumeration$Enum.SCRAPPED;
    
}

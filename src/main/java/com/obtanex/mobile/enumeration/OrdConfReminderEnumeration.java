package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Data field whose value is one of the OrdConfReminderEnumeration$Enum constants, set from its
 * value, not its database code.
 */
public final class OrdConfReminderEnumeration extends EnumRecord {

    
    /**
     * Default constructor for {@code OrdConfReminderEnumeration}.
     */
    public OrdConfReminderEnumeration() {
        super();
    }


    /**
     * Constructor for creating new sibling {@code OrdConfReminderEnumeration}.
     */
    private OrdConfReminderEnumeration(ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
     * Creates a sibling to this {@code OrdConfReminderEnumeration}.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo) {
        return new OrdConfReminderEnumeration(parameterInfo);
    }


    /**
     * Sets the value of this data field from its string representation.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // A null or empty string parses to null, which clears the field.
            this.value = OrdConfReminderEnumeration$Enum.parseString(value);
            clearCachedValue();
            // Flag 4 is set only after a successful parse.
            super.addFlag(4);
        } catch (ParseFailure pf) {
            // Database codes such as "CONFREM" do not match a value and are rejected here.
            throwIllegalValue(value);
        }
    }

    
    /**
     * Gets the String representation of {@code OrdConfReminderEnumeration$Enum} contained within this
     * {@code OrdConfReminderEnumeration}.
     */
    @Override
    public final String toString() {
        OrdConfReminderEnumeration$Enum tmp = (OrdConfReminderEnumeration$Enum)getValue();
        // Gives the value, e.g. "PRINT_ORDER_REMINDER", rather than "CONFREM".
        return (tmp == null ? null : tmp.getValue());
    }

    
    /**            NO_ORDER_REMINDER */
    public static final OrdConfReminderEnumeration$Enum NO_ORDER_REMINDER = OrdConfReminderEnumeration$Enum.NO_ORDER_REMINDER;
    /**            PRINT_ORDER_REMINDER */
    public static final OrdConfReminderEnumeration$Enum PRINT_ORDER_REMINDER = OrdConfReminderEnumeration$Enum.PRINT_ORDER_REMINDER;
    
}

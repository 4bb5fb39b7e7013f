package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Data field whose value is one of the NlsCalendarEnumeration$Enum constants, set from its string
 * value rather than its database value.
 */
public final class NlsCalendarEnumeration extends EnumRecord {

    
    /**
     * Default constructor for {@code NlsCalendarEnumeration}.
     */
    public NlsCalendarEnumeration() {
        super();
    }


    /**
     * Constructor for creating new sibling {@code NlsCalendarEnumeration}.
     */
    private NlsCalendarEnumeration(ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
     * Creates a sibling to this {@code NlsCalendarEnumeration}.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo) {
        return new NlsCalendarEnumeration(parameterInfo);
    }


    /**
     * Sets the value of this data field from its string representation.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // A null or empty string parses to null, so this clears the field instead of failing.
            this.value = NlsCalendarEnumeration$Enum.parseString(value);
            clearCachedValue();
            // Flag 4 is added only after a successful parse; on failure the value and flags stay
            // untouched.
            super.addFlag(4);
        } catch (ParseFailure pf) {
            // The ParseFailure from the lookup is replaced by whatever throwIllegalValue reports
            // for the raw input.
            throwIllegalValue(value);
        }
    }

    
    /**
     * Gets the String representation of {@code NlsCalendarEnumeration$Enum} contained within this
     * {@code NlsCalendarEnumeration}.
     */
    @Override
    public final String toString() {
        NlsCalendarEnumeration$Enum tmp = (NlsCalendarEnumeration$Enum)getValue();
        // Returns the value form, such as "Gregorian", not the database form "GREGORIAN".
        return (tmp == null ? null : tmp.getValue());
    }

    
    /**            GREGORIAN */
    public static final NlsCalendarEnumeration$Enum GREGORIAN = NlsCalendarEnumeration$Enum.GREGORIAN;
    /**            PERSIAN */
    public static final NlsCalendarEnumeration$Enum PERSIAN = NlsCalendarEnumeration$Enum.PERSIAN;
    
}

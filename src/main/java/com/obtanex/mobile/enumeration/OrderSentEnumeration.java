package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Data field whose value is one of the OrderSentEnumeration$Enum constants, set from its value.
 */
public final class OrderSentEnumeration extends EnumRecord {

    
    /**
     * Default constructor for {@code OrderSentEnumeration}.
     */
    public OrderSentEnumeration() {
        super();
    }


    /**
     * Constructor for creating new sibling {@code OrderSentEnumeration}.
     */
    private OrderSentEnumeration(ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
     * Creates a sibling to this {@code OrderSentEnumeration}.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo) {
        return new OrderSentEnumeration(parameterInfo);
    }


    /**
     * Sets the value of this data field from its string representation.
     */
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try {
            // A null or empty string parses to null, which clears the field.
            this.value = OrderSentEnumeration$Enum.parseString(value);
            clearCachedValue();
            // Flag 4 is set only after a successful parse.
            super.addFlag(4);
        } catch (ParseFailure pf) {
            // "NOT SENT" with a space is the database value, not the value, so it is rejected
            // here.
            throwIllegalValue(value);
        }
    }

    
    /**
     * Gets the String representation of {@code OrderSentEnumeration$Enum} contained within this
     * {@code OrderSentEnumeration}.
     */
    @Override
    public final String toString() {
        OrderSentEnumeration$Enum tmp = (OrderSentEnumeration$Enum)getValue();
        // Gives "NOT_SENT" with an underscore, not the database form.
        return (tmp == null ? null : tmp.getValue());
    }

    
    /**            NOT_SENT */
    public static final OrderSentEnumeration$Enum NOT_SENT = OrderSentEnumeration$Enum.NOT_SENT;
    /**            SENT */
    public static final OrderSentEnumeration$Enum SENT = OrderSentEnumeration$Enum.SENT;
    
}

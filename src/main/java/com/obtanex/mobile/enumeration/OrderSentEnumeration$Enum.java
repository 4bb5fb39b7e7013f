package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typesafe enumeration of two constants, registered in entries in declaration order.
 */
public final class OrderSentEnumeration$Enum implements Serializable {

    /**
     * Private constructor for {@code OrderSentEnumeration$Enum}.
     */
    private OrderSentEnumeration$Enum(final String value, final String databaseValue, final String displayText) {
        this.value = value;
        dbValue = databaseValue;
        this.displayText = displayText;
        // The list index must equal ordinal; both follow declaration order.
        entries.add(this);
    }


    /**
     * Factory method enabling lookup of the {@code OrderSentEnumeration$Enum} from the database string representation.
     */
    public static OrderSentEnumeration$Enum parseDatabaseString(final String dbValue) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (dbValue == null || dbValue.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            OrderSentEnumeration$Enum entry = (OrderSentEnumeration$Enum)entries.get(i);
            // Here NOT_SENT is stored as "NOT SENT" with a space; matching ignores case.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    
    /**
     * Factory method enabling lookup of the {@code OrderSentEnumeration$Enum} from the value.
     */
    public static OrderSentEnumeration$Enum parseString(final String value) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (value == null || value.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            OrderSentEnumeration$Enum entry = (OrderSentEnumeration$Enum)entries.get(i);
            // Needs the underscore form, e.g. "not_sent" gives NOT_SENT.
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Value");
    }

    
    /**
     * Replaces deserialized instance with the one contained in the static list.
     */
    private Object readResolve() {
        // Returns the registered constant by ordinal, so deserialized copies stay identical to it.
        return entries.get(ordinal);
    }


    public final int compareTo(final Object other) {
        // Orders by declaration: NOT_SENT (0) before SENT (1).
        return (ordinal - ((OrderSentEnumeration$Enum)other).ordinal);
    }


    public final String getDatabaseValue() {
        return dbValue;
    }


    public final String getDisplayText() {
        return displayText;
    }


    public final String getValue() {
        return value;
    }


    @Override
    public final String toString() {
        return getValue();
    }

    
    /** Stores references to instances of this {@code OrderSentEnumeration$Enum}. */
    private static List entries = new ArrayList();

    /** Maintains the ordinal value sequence for this {@code OrderSentEnumeration$Enum}. */
    private static int nextOrdinal = 0;

    /**            NOT_SENT */
    public static final OrderSentEnumeration$Enum NOT_SENT = new OrderSentEnumeration$Enum("NOT_SENT", "NOT SENT", "Not Sent"); 
    /**            SENT */
    public static final OrderSentEnumeration$Enum SENT = new OrderSentEnumeration$Enum("SENT", "SENT", "Sent"); 
    
    /** Stores the ordinal value for the entry within the static list. */
    private final int ordinal = nextOrdinal++;

    /** Stores the string value of this {@code OrderSentEnumeration$Enum}. */
    private String value;

    /** Stores the database string representation of this {@code OrderSentEnumeration$Enum}. */
    private String dbValue;

    /** Stores the displayable string representation of this {@code OrderSentEnumeration$Enum}. */
    private String displayText;
}

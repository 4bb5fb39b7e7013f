package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typesafe enumeration: the only instances are the static constants, registered in entries in
 * declaration order.
 */
public final class OrdConfReminderEnumeration$Enum implements Serializable {

    /**
     * Private constructor for {@code OrdConfReminderEnumeration$Enum}.
     */
    private OrdConfReminderEnumeration$Enum(final String value, final String databaseValue, final String displayText) {
        this.value = value;
        dbValue = databaseValue;
        this.displayText = displayText;
        // The list index must equal ordinal; both follow declaration order.
        entries.add(this);
    }


    /**
     * Factory method enabling lookup of the {@code OrdConfReminderEnumeration$Enum} from the database string representation.
     */
    public static OrdConfReminderEnumeration$Enum parseDatabaseString(final String dbValue) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (dbValue == null || dbValue.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            OrdConfReminderEnumeration$Enum entry = (OrdConfReminderEnumeration$Enum)entries.get(i);
            // The match is exact apart from case, so "CONFREM" never matches "NOCONFREM";
            // "confrem" gives PRINT_ORDER_REMINDER.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    
    /**
     * Factory method enabling lookup of the {@code OrdConfReminderEnumeration$Enum} from the value.
     */
    public static OrdConfReminderEnumeration$Enum parseString(final String value) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (value == null || value.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            OrdConfReminderEnumeration$Enum entry = (OrdConfReminderEnumeration$Enum)entries.get(i);
            // Case-insensitive match on the value, e.g. "no_order_reminder" gives
            // NO_ORDER_REMINDER.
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
        // Maps a deserialized copy back to the registered constant by ordinal, which holds only
        // while the declaration order is unchanged.
        return entries.get(ordinal);
    }


    public final int compareTo(final Object other) {
        // Orders by declaration: NO_ORDER_REMINDER (0) before PRINT_ORDER_REMINDER (1).
        return (ordinal - ((OrdConfReminderEnumeration$Enum)other).ordinal);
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

    
    /** Stores references to instances of this {@code OrdConfReminderEnumeration$Enum}. */
    private static List entries = new ArrayList();

    /** Maintains the ordinal value sequence for this {@code OrdConfReminderEnumeration$Enum}. */
    private static int nextOrdinal = 0;

    /**            NO_ORDER_REMINDER */
    public static final OrdConfReminderEnumeration$Enum NO_ORDER_REMINDER = new OrdConfReminderEnumeration$Enum("NO_ORDER_REMINDER", "NOCONFREM", "No Order Reminder"); 
    /**            PRINT_ORDER_REMINDER */
    public static final OrdConfReminderEnumeration$Enum PRINT_ORDER_REMINDER = new OrdConfReminderEnumeration$Enum("PRINT_ORDER_REMINDER", "CONFREM", "Print Order Reminder"); 
    
    /** Stores the ordinal value for the entry within the static list. */
    private final int ordinal = nextOrdinal++;

    /** Stores the string value of this {@code OrdConfReminderEnumeration$Enum}. */
    private String value;

    /** Stores the database string representation of this {@code OrdConfReminderEnumeration$Enum}. */
    private String dbValue;

    /** Stores the displayable string representation of this {@code OrdConfReminderEnumeration$Enum}. */
    private String displayText;
}

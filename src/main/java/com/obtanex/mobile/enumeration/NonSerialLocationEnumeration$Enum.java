package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typesafe enumeration of four constants, each registered in entries in declaration order.
 */
public final class NonSerialLocationEnumeration$Enum implements Serializable {

    /**
     * Private constructor for {@code NonSerialLocationEnumeration$Enum}.
     */
    private NonSerialLocationEnumeration$Enum(final String value, final String databaseValue, final String displayText) {
        this.value = value;
        dbValue = databaseValue;
        this.displayText = displayText;
        // The list index must equal ordinal; both follow declaration order, which readResolve and
        // compareTo rely on.
        entries.add(this);
    }


    /**
     * Factory method enabling lookup of the {@code NonSerialLocationEnumeration$Enum} from the database string representation.
     */
    public static NonSerialLocationEnumeration$Enum parseDatabaseString(final String dbValue) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (dbValue == null || dbValue.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NonSerialLocationEnumeration$Enum entry = (NonSerialLocationEnumeration$Enum)entries.get(i);
            // Matches the one-letter codes ignoring case, so "w" and "W" both give ON_WORK_ORDER.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    
    /**
     * Factory method enabling lookup of the {@code NonSerialLocationEnumeration$Enum} from the value.
     */
    public static NonSerialLocationEnumeration$Enum parseString(final String value) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (value == null || value.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NonSerialLocationEnumeration$Enum entry = (NonSerialLocationEnumeration$Enum)entries.get(i);
            // Case-insensitive, so "scrapped" gives SCRAPPED; the value and the display text
            // differ for the other constants.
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
        // Returns the registered constant so deserialized copies stay identical to it; depends on
        // the declaration order staying the same.
        return entries.get(ordinal);
    }


    public final int compareTo(final Object other) {
        // Orders by declaration: MOVED_TO_INVENTORY 0, NOT_A_NON_SERIAL 1, ON_WORK_ORDER 2,
        // SCRAPPED 3.
        return (ordinal - ((NonSerialLocationEnumeration$Enum)other).ordinal);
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

    
    /** Stores references to instances of this {@code NonSerialLocationEnumeration$Enum}. */
    private static List entries = new ArrayList();

    /** Maintains the ordinal value sequence for this {@code NonSerialLocationEnumeration$Enum}. */
    private static int nextOrdinal = 0;

    /**            MOVED_TO_INVENTORY */
    public static final NonSerialLocationEnumeration$Enum MOVED_TO_INVENTORY = new NonSerialLocationEnumeration$Enum("MovedToInventory", "I", "Moved to Inventory"); 
    /**            NOT_A_NON_SERIAL */
    public static final NonSerialLocationEnumeration$Enum NOT_A_NON_SERIAL = new NonSerialLocationEnumeration$Enum("NotANonSerial", "N", "Not a Non Serial"); 
    /**            ON_WORK_ORDER */
    public static final NonSerialLocationEnumeration$Enum ON_WORK_ORDER = new NonSerialLocationEnumeration$Enum("OnWorkOrder", "W", "On Work Order"); 
    /**            SCRAPPED */
    public static final NonSerialLocationEnumeration$Enum SCRAPPED = new NonSerialLocationEnumeration$Enum("Scrapped", "S", "Scrapped"); 
    
    /** Stores the ordinal value for the entry within the static list. */
    private final int ordinal = nextOrdinal++;

    /** Stores the string value of this {@code NonSerialLocationEnumeration$Enum}. */
    private String value;

    /** Stores the database string representation of this {@code NonSerialLocationEnumeration$Enum}. */
    private String dbValue;

    /** Stores the displayable string representation of this {@code NonSerialLocationEnumeration$Enum}. */
    private String displayText;
}

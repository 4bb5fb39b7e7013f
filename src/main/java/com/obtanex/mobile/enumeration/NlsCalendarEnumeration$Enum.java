package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typesafe enumeration: the only instances are the static constants, each registered in entries in
 * declaration order.
 */
public final class NlsCalendarEnumeration$Enum implements Serializable {

    /**
     * Private constructor for {@code NlsCalendarEnumeration$Enum}.
     */
    private NlsCalendarEnumeration$Enum(final String value, final String databaseValue, final String displayText) {
        this.value = value;
        dbValue = databaseValue;
        this.displayText = displayText;
        // Registration order sets the list index; ordinal is assigned in the same order, so
        // entries.get(ordinal) finds this instance.
        entries.add(this);
    }


    /**
     * Factory method enabling lookup of the {@code NlsCalendarEnumeration$Enum} from the database string representation.
     */
    public static NlsCalendarEnumeration$Enum parseDatabaseString(final String dbValue) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (dbValue == null || dbValue.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NlsCalendarEnumeration$Enum entry = (NlsCalendarEnumeration$Enum)entries.get(i);
            // Matching ignores case, so "gregorian" and "GREGORIAN" both give GREGORIAN.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    
    /**
     * Factory method enabling lookup of the {@code NlsCalendarEnumeration$Enum} from the value.
     */
    public static NlsCalendarEnumeration$Enum parseString(final String value) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (value == null || value.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NlsCalendarEnumeration$Enum entry = (NlsCalendarEnumeration$Enum)entries.get(i);
            // Case-insensitive match on the value, e.g. "persian" gives PERSIAN.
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
        // Keeps one instance per constant after deserialization, so identity comparison still
        // works; this relies on declaration order being unchanged.
        return entries.get(ordinal);
    }


    public final int compareTo(final Object other) {
        // Orders by declaration: GREGORIAN (0) before PERSIAN (1).
        return (ordinal - ((NlsCalendarEnumeration$Enum)other).ordinal);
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

    
    /** Stores references to instances of this {@code NlsCalendarEnumeration$Enum}. */
    private static List entries = new ArrayList();

    /** Maintains the ordinal value sequence for this {@code NlsCalendarEnumeration$Enum}. */
    private static int nextOrdinal = 0;

    /**            GREGORIAN */
    public static final NlsCalendarEnumeration$Enum GREGORIAN = new NlsCalendarEnumeration$Enum("Gregorian", "GREGORIAN", "Gregorian"); 
    /**            PERSIAN */
    public static final NlsCalendarEnumeration$Enum PERSIAN = new NlsCalendarEnumeration$Enum("Persian", "PERSIAN", "Persian"); 
    
    /** Stores the ordinal value for the entry within the static list. */
    private final int ordinal = nextOrdinal++;

    /** Stores the string value of this {@code NlsCalendarEnumeration$Enum}. */
    private String value;

    /** Stores the database string representation of this {@code NlsCalendarEnumeration$Enum}. */
    private String dbValue;

    /** Stores the displayable string representation of this {@code NlsCalendarEnumeration$Enum}. */
    private String displayText;
}

package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typesafe enumeration: the only instances are the static constants, registered in entries in
 * declaration order.
 */
public final class NonInventoryPartTypeEnumeration$Enum implements Serializable {

    /**
     * Private constructor for {@code NonInventoryPartTypeEnumeration$Enum}.
     */
    private NonInventoryPartTypeEnumeration$Enum(final String value, final String databaseValue, final String displayText) {
        this.value = value;
        dbValue = databaseValue;
        this.displayText = displayText;
        // The list index must equal ordinal, which is why both follow declaration order.
        entries.add(this);
    }


    /**
     * Factory method enabling lookup of the {@code NonInventoryPartTypeEnumeration$Enum} from the database string representation.
     */
    public static NonInventoryPartTypeEnumeration$Enum parseDatabaseString(final String dbValue) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (dbValue == null || dbValue.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NonInventoryPartTypeEnumeration$Enum entry = (NonInventoryPartTypeEnumeration$Enum)entries.get(i);
            // Case-insensitive, so "goods" gives GOODS; here database value and value are the same
            // strings.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    
    /**
     * Factory method enabling lookup of the {@code NonInventoryPartTypeEnumeration$Enum} from the value.
     */
    public static NonInventoryPartTypeEnumeration$Enum parseString(final String value) throws ParseFailure {
        // Null and empty input both yield null rather than a ParseFailure.
        if (value == null || value.length() == 0) {
            return null;
        }
        for (int i=0; i<entries.size(); i++) {
            NonInventoryPartTypeEnumeration$Enum entry = (NonInventoryPartTypeEnumeration$Enum)entries.get(i);
            // Case-insensitive match on the value, e.g. "Service" gives SERVICE.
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
        // Swaps a deserialized copy for the registered constant by ordinal, so reordering or
        // inserting constants changes what old serialized data resolves to.
        return entries.get(ordinal);
    }


    public final int compareTo(final Object other) {
        // Orders by declaration: GOODS (0) before SERVICE (1).
        return (ordinal - ((NonInventoryPartTypeEnumeration$Enum)other).ordinal);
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

    
    /** Stores references to instances of this {@code NonInventoryPartTypeEnumeration$Enum}. */
    private static List entries = new ArrayList();

    /** Maintains the ordinal value sequence for this {@code NonInventoryPartTypeEnumeration$Enum}. */
    private static int nextOrdinal = 0;

    /**            GOODS */
    public static final NonInventoryPartTypeEnumeration$Enum GOODS = new NonInventoryPartTypeEnumeration$Enum("GOODS", "GOODS", "Goods"); 
    /**            SERVICE */
    public static final NonInventoryPartTypeEnumeration$Enum SERVICE = new NonInventoryPartTypeEnumeration$Enum("SERVICE", "SERVICE", "Service"); 
    
    /** Stores the ordinal value for the entry within the static list. */
    private final int ordinal = nextOrdinal++;

    /** Stores the string value of this {@code NonInventoryPartTypeEnumeration$Enum}. */
    private String value;

    /** Stores the database string representation of this {@code NonInventoryPartTypeEnumeration$Enum}. */
    private String dbValue;

    /** Stores the displayable string representation of this {@code NonInventoryPartTypeEnumeration$Enum}. */
    private String displayText;
}

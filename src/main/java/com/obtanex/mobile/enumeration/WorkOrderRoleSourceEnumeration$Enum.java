package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type-safe enumeration that behaves like a Java enum. Each constant's ordinal is its index in
 * entries.
 */
public final class WorkOrderRoleSourceEnumeration$Enum implements Serializable {
    /**
    * A list of the enumerators in their standard
    * ordinal sequence.
    */
    private static List entries = new ArrayList();

    /**
    * Variable to keep track of the
    * ordinals of the different enums
    */
    private static int nextOrdinal = 0;

    /**
    * Internal Enum Object of enum type operation
    */
    public static final WorkOrderRoleSourceEnumeration$Enum OPERATION = new WorkOrderRoleSourceEnumeration$Enum ("Operation", "OPERATION", "Operation");


    /**
    * Internal Enum Object of enum type subtask
    */
    public static final WorkOrderRoleSourceEnumeration$Enum SUBTASK = new WorkOrderRoleSourceEnumeration$Enum ("Subtask", "SUBTASK", "Subtask");


    /**
    * Integer to keep track of the
    * ordinal for this enum
    */
    private final int ordinal = nextOrdinal++;

    /**
    * Name of the enumeration object
    */
    private String value;

    /**
    * Database value for enumeration object
    */
    private String dbValue;

    /**
    * Display text for enumeration object
    */
    private String displayText;

    /**
    * Initialization constructor used for creating static
    * instances. Each of the static declarations use this
    * constructor.
    * @param value Value of the enumeration object
    */
    private WorkOrderRoleSourceEnumeration$Enum (String value, String dbValue, String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add (this);
    }


    /**
    * Converts the string literal to a WorkOrderRoleSourceEnumeration$Enum object
    * @param databaseValue Value to convert
    * @return Parsed WorkOrderRoleSourceEnumeration$Enum object
    */
    public static WorkOrderRoleSourceEnumeration$Enum parseDatabaseString (String databaseValue) throws ParseFailure {
        // Null or empty input gives null. Matching ignores case, so "subtask" resolves to SUBTASK.
        if (databaseValue != null && databaseValue.length() != 0 ) {
            for (int i = 0; i < entries.size(); i++) {
                WorkOrderRoleSourceEnumeration$Enum entry = (WorkOrderRoleSourceEnumeration$Enum) entries.get (i);
                if (entry.getDatabaseValue().equalsIgnoreCase(databaseValue)) {
                     return entry;
                }
            }
            throw new ParseFailure("Illegal Database Value");
        }
        return null;
    }


    /**
    * Converts the string literal to a WorkOrderRoleSourceEnumeration$Enum object
    * @param value Value to convert
    * @return Parsed WorkOrderRoleSourceEnumeration$Enum object
    */
    public static WorkOrderRoleSourceEnumeration$Enum parseString (String value) throws ParseFailure {
        // Matches the name, ignoring case. An unknown non-empty name throws.
        if (value != null && value.length() != 0 ) {
            for (int i = 0; i < entries.size(); i++) {
                WorkOrderRoleSourceEnumeration$Enum entry = (WorkOrderRoleSourceEnumeration$Enum) entries.get (i);
                if (entry.getValue().equalsIgnoreCase(value)) {
                     return entry;
                }
            }
            throw new ParseFailure("Illegal Value");
        }
        return null;
    }


    /**
    * Specially handle deserialization to
    * be sure we keep the notion of a
    * singleton Enum intact.
    */
    private Object readResolve() {
        // Returns the shared instance with the same ordinal, so identity holds after
        // deserialization.
        return entries.get (ordinal);
    }


    /**
    * Used to compare two Enum objects
    * @param o The Enum object to compare with
    */
    public final int compareTo (Object o) {
        // Declaration order decides the result: SUBTASK.compareTo(OPERATION) is 1.
        return ordinal - ((WorkOrderRoleSourceEnumeration$Enum) o).ordinal;
    }


    /**
    * Gets the Database Value for the enumeration object
    * @return Database Value of the enumeration object
    */
    public final String getDatabaseValue() {
        return dbValue;
    }


    /**
    * Gets the Display Text for the enumeration object
    * @return Display Text of the enumeration object
    */
    public final String getDisplayText() {
        return displayText;
    }


    /**
    * Gets the Value for the enumeration object
    * @return Value of the enumeration object
    */
    public final String getValue() {
        return value;
    }


    /**
    * Gets the string representation of the enumeration object
    * @return Name of the enumerator.
    */
    @Override
    public final String toString() {
        return getValue();
    }
}

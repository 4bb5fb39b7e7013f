package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type-safe enumeration that behaves like a Java enum. Each constant is built once, in declaration
 * order, and takes the next ordinal as its index in entries.
 */
public final class WorkOrderInvoiceTypeEnumeration$Enum implements Serializable {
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
    * Internal Enum Object of enum type asReported
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum AS_REPORTED = new WorkOrderInvoiceTypeEnumeration$Enum ("AS_REPORTED", "AR", "As Reported");


    /**
    * Internal Enum Object of enum type fixedLine
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum FIXED_LINE = new WorkOrderInvoiceTypeEnumeration$Enum ("FIXED_LINE", "FL", "Fixed Line");


    /**
    * Internal Enum Object of enum type maxQty
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum MAX_QTY = new WorkOrderInvoiceTypeEnumeration$Enum ("MAX_QTY", "MAXQ", "Max Qty");


    /**
    * Internal Enum Object of enum type minQty
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum MIN_QTY = new WorkOrderInvoiceTypeEnumeration$Enum ("MIN_QTY", "MINQ", "Min Qty");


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
    private WorkOrderInvoiceTypeEnumeration$Enum (String value, String dbValue, String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add (this);
    }


    /**
    * Converts the string literal to a WorkOrderInvoiceTypeEnumeration$Enum object
    * @param databaseValue Value to convert
    * @return Parsed WorkOrderInvoiceTypeEnumeration$Enum object
    */
    public static WorkOrderInvoiceTypeEnumeration$Enum parseDatabaseString (String databaseValue) throws ParseFailure {
        // Null or empty input gives null, not an error. Matching ignores case, so "maxq" resolves
        // to MAX_QTY.
        if (databaseValue != null && databaseValue.length() != 0 ) {
            for (int i = 0; i < entries.size(); i++) {
                WorkOrderInvoiceTypeEnumeration$Enum entry = (WorkOrderInvoiceTypeEnumeration$Enum) entries.get (i);
                if (entry.getDatabaseValue().equalsIgnoreCase(databaseValue)) {
                     return entry;
                }
            }
            throw new ParseFailure("Illegal Database Value");
        }
        return null;
    }


    /**
    * Converts the string literal to a WorkOrderInvoiceTypeEnumeration$Enum object
    * @param value Value to convert
    * @return Parsed WorkOrderInvoiceTypeEnumeration$Enum object
    */
    public static WorkOrderInvoiceTypeEnumeration$Enum parseString (String value) throws ParseFailure {
        // Matches the name, ignoring case, so "as_reported" gives AS_REPORTED. An unknown
        // non-empty name throws.
        if (value != null && value.length() != 0 ) {
            for (int i = 0; i < entries.size(); i++) {
                WorkOrderInvoiceTypeEnumeration$Enum entry = (WorkOrderInvoiceTypeEnumeration$Enum) entries.get (i);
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
        // Swaps the deserialized copy for the shared instance with the same ordinal, so ==
        // comparisons keep working after serialization.
        return entries.get (ordinal);
    }


    /**
    * Used to compare two Enum objects
    * @param o The Enum object to compare with
    */
    public final int compareTo (Object o) {
        // Orders by declaration position; for example, MIN_QTY.compareTo(FIXED_LINE) is 3 - 1 = 2.
        // Passing a different type throws ClassCastException.
        return ordinal - ((WorkOrderInvoiceTypeEnumeration$Enum) o).ordinal;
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

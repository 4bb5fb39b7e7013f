/*
 * Defines a fixed, serializable set of three constants, each holding a program value, a short
 * database code and display text, with lookups from either string. Each constructor call appends
 * the constant to the shared entries list and takes the next ordinal, so ordinal and list index
 * always match. readResolve and compareTo rely on that match. The static list and counter are
 * declared before the constants because static fields are set in textual order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MaterialRequisSupplyEnumeration$Enum implements Serializable {

    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    /**
     * The database values are short codes unlike the program values. parseDatabaseString maps "PO"
     * to PURCHASE_ORDER, while parseString expects "PURCHASE_ORDER".
     */
    public static final MaterialRequisSupplyEnumeration$Enum INVENTORY_ORDER = new MaterialRequisSupplyEnumeration$Enum("INVENTORY_ORDER", "IO", "Inventory Order");
    public static final MaterialRequisSupplyEnumeration$Enum PROJECT_INVENTORY = new MaterialRequisSupplyEnumeration$Enum("PROJECT_INVENTORY", "PI", "Project Inventory");
    public static final MaterialRequisSupplyEnumeration$Enum PURCHASE_ORDER = new MaterialRequisSupplyEnumeration$Enum("PURCHASE_ORDER", "PO", "Purchase Order");
    /**
     * The three constants get ordinals 0, 1 and 2 in declaration order.
     */
    private final int ordinal = nextOrdinal++;
    private String value;
    private String dbValue;
    private String displayText;

    private MaterialRequisSupplyEnumeration$Enum(String value, String dbValue,
                                                String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    public static MaterialRequisSupplyEnumeration$Enum parseDatabaseString(String dbValue)
            throws ParseFailure {
        if ((dbValue == null) || (dbValue.length() == 0)) {
            return null;
        }
        // Scans all entries and returns the first case-insensitive match, so "pi" gives
        // PROJECT_INVENTORY. If nothing matches, the loop ends and a ParseFailure is thrown.
        for (int i = 0; i < entries.size(); i++) {
          MaterialRequisSupplyEnumeration$Enum entry = (MaterialRequisSupplyEnumeration$Enum) entries.get(i);
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MaterialRequisSupplyEnumeration$Enum parseString(String value)
            throws ParseFailure {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
          MaterialRequisSupplyEnumeration$Enum entry = (MaterialRequisSupplyEnumeration$Enum) entries.get(i);
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Value");
    }

    private Object readResolve() {
        // Returns the existing constant at this ordinal in place of a deserialized copy, so
        // constants stay unique.
        return entries.get(ordinal);
    }

    public final int compareTo(Object o) {
        // Orders constants by declaration. For example, INVENTORY_ORDER against PURCHASE_ORDER
        // gives 0 - 2 = -2.
        return ordinal - ((MaterialRequisSupplyEnumeration$Enum) o).ordinal;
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

}

/*
 * Defines a fixed, serializable set of two constants, each holding a program value, a database
 * value and display text, and looks up a constant from either string. Each constructor call
 * appends the new constant to the shared entries list and takes the next ordinal, so a constant's
 * ordinal is also its index in that list. readResolve and compareTo both depend on that match. The
 * two static fields must stay above the constants: static fields are set in textual order, and the
 * constructor uses them.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MaintMatReqSupEnumeration$Enum implements Serializable {

    /**
     * Holds every constant in declaration order. The parse methods scan it, and readResolve
     * indexes it by ordinal.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MaintMatReqSupEnumeration$Enum INVENT_ORDER = new MaintMatReqSupEnumeration$Enum("INVENT_ORDER", "INVENT_ORDER", "Invent Order");
    public static final MaintMatReqSupEnumeration$Enum PROJECT_INVENTORY = new MaintMatReqSupEnumeration$Enum("PROJECT_INVENTORY", "PROJECT_INVENTORY", "Project Inventory");
    /**
     * Set while each constant is built, so INVENT_ORDER gets 0 and PROJECT_INVENTORY gets 1, which
     * are their positions in entries.
     */
    private final int ordinal = nextOrdinal++;
    private String value;
    private String dbValue;
    private String displayText;

    private MaintMatReqSupEnumeration$Enum(String value, String dbValue, String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    public static MaintMatReqSupEnumeration$Enum parseDatabaseString(String dbValue)
            throws ParseFailure {
        // Null or empty input returns null rather than throwing.
        if ((dbValue == null) || (dbValue.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
          MaintMatReqSupEnumeration$Enum entry = (MaintMatReqSupEnumeration$Enum) entries.get(i);
            // Matching ignores case. Here each database value equals its program value, so
            // "invent_order" resolves to INVENT_ORDER through either parse method.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MaintMatReqSupEnumeration$Enum parseString(String value)
            throws ParseFailure {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
            MaintMatReqSupEnumeration$Enum entry = (MaintMatReqSupEnumeration$Enum) entries.get(i);
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Value");
    }

    private Object readResolve() {
        // Replaces a deserialized copy with the existing constant at the same ordinal, so identity
        // comparisons still hold afterwards.
        return entries.get(ordinal);
    }

    public final int compareTo(Object o) {
        return ordinal - ((MaintMatReqSupEnumeration$Enum) o).ordinal;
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

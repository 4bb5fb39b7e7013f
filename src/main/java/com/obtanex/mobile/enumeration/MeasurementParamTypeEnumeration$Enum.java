/*
 * Defines a fixed, serializable set of two constants, each with a mixed-case program value, a
 * one-letter database code and display text, looked up from either string. Each constructor call
 * registers the constant in the shared entries list and gives it the next ordinal. Ordinal and
 * list position therefore match, and deserialization and ordering use that. The list and counter
 * must be declared before the constants so they exist when the constructors run.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MeasurementParamTypeEnumeration$Enum implements Serializable {

    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    /**
     * The program value is "Accumulated", but parseString ignores case, so "ACCUMULATED" also
     * resolves here. parseDatabaseString expects "A" or "L".
     */
    public static final MeasurementParamTypeEnumeration$Enum ACCUMULATED = new MeasurementParamTypeEnumeration$Enum("Accumulated", "A", "Accumulated");
    public static final MeasurementParamTypeEnumeration$Enum LIMIT = new MeasurementParamTypeEnumeration$Enum("Limit", "L", "Limit");
    /**
     * ACCUMULATED gets 0 and LIMIT gets 1, the same as their indexes in entries.
     */
    private final int ordinal = nextOrdinal++;
    private String value;
    private String dbValue;
    private String displayText;

    private MeasurementParamTypeEnumeration$Enum(String value, String dbValue,
                                                String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    public static MeasurementParamTypeEnumeration$Enum parseDatabaseString(String dbValue)
            throws ParseFailure {
        // Null or empty input returns null, and only a non-empty string that matches nothing
        // throws.
        if ((dbValue == null) || (dbValue.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
          MeasurementParamTypeEnumeration$Enum entry = (MeasurementParamTypeEnumeration$Enum) entries.get(i);
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MeasurementParamTypeEnumeration$Enum parseString(String value)
            throws ParseFailure {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
          MeasurementParamTypeEnumeration$Enum entry = (MeasurementParamTypeEnumeration$Enum) entries.get(i);
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Value");
    }

    private Object readResolve() {
        // Maps a deserialized instance back to the existing constant with the same ordinal.
        return entries.get(ordinal);
    }

    public final int compareTo(Object o) {
        return ordinal - ((MeasurementParamTypeEnumeration$Enum) o).ordinal;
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

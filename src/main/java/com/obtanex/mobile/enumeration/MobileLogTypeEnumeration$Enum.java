/*
 * Defines a fixed, serializable set of four constants whose program and database values are the
 * same uppercase words, with lookups from either string. Each constructor call appends the
 * constant to the shared entries list and takes the next ordinal, so ordinal and list index match.
 * Deserialization and ordering both rely on that. The list and counter must stay declared above
 * the constants, because the constructor uses them while the class initializes.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobileLogTypeEnumeration$Enum implements Serializable {

    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobileLogTypeEnumeration$Enum ERROR = new MobileLogTypeEnumeration$Enum("ERROR", "ERROR", "Error");
    public static final MobileLogTypeEnumeration$Enum HISTORY = new MobileLogTypeEnumeration$Enum("HISTORY", "HISTORY", "History");
    public static final MobileLogTypeEnumeration$Enum INFO = new MobileLogTypeEnumeration$Enum("INFO", "INFO", "Info");
    public static final MobileLogTypeEnumeration$Enum WARNING = new MobileLogTypeEnumeration$Enum("WARNING", "WARNING", "Warning");
    /**
     * ERROR, HISTORY, INFO and WARNING get ordinals 0 to 3 in declaration order.
     */
    private final int ordinal = nextOrdinal++;
    private String value;
    private String dbValue;
    private String displayText;

    private MobileLogTypeEnumeration$Enum(String value, String dbValue,String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    public static MobileLogTypeEnumeration$Enum parseDatabaseString(String dbValue)
            throws ParseFailure {
        if ((dbValue == null) || (dbValue.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
            MobileLogTypeEnumeration$Enum entry = (MobileLogTypeEnumeration$Enum) entries.get(i);
            // Matching ignores case, so the database string "warning" resolves to WARNING.
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MobileLogTypeEnumeration$Enum parseString(String value)
            throws ParseFailure {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
          MobileLogTypeEnumeration$Enum entry = (MobileLogTypeEnumeration$Enum) entries.get(i);
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        // Reached only for non-empty text that matches none of the four values.
        throw new ParseFailure("Illegal Value");
    }

    private Object readResolve() {
        // Returns the existing constant with this ordinal in place of a deserialized copy.
        return entries.get(ordinal);
    }

    public final int compareTo(Object o) {
        // For example, ERROR against WARNING gives 0 - 3 = -3.
        return ordinal - ((MobileLogTypeEnumeration$Enum) o).ordinal;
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

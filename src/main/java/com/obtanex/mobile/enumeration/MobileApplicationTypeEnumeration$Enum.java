/*
 * Defines a fixed, serializable set of three constants whose program and database values are the
 * same uppercase words, plus display text. Each constructor call appends the constant to the
 * shared entries list and takes the next ordinal, so ordinal equals list index. readResolve relies
 * on that to restore the canonical constant after deserialization, and compareTo uses it to order
 * constants. The static list and counter come first because static fields are set in textual
 * order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobileApplicationTypeEnumeration$Enum implements Serializable {

    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    /**
     * Program and database values are identical, so both parse methods accept the same strings, in
     * any case.
     */
    public static final MobileApplicationTypeEnumeration$Enum ENTITY = new MobileApplicationTypeEnumeration$Enum("ENTITY", "ENTITY", "Entity");
    public static final MobileApplicationTypeEnumeration$Enum FEATURE = new MobileApplicationTypeEnumeration$Enum("FEATURE", "FEATURE", "Feature");
    public static final MobileApplicationTypeEnumeration$Enum REPORT = new MobileApplicationTypeEnumeration$Enum("REPORT", "REPORT", "Report");
    /**
     * ENTITY, FEATURE and REPORT get ordinals 0, 1 and 2 in that order.
     */
    private final int ordinal = nextOrdinal++;
    private String value;
    private String dbValue;
    private String displayText;

    private MobileApplicationTypeEnumeration$Enum(String value, String dbValue, String displayText) {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    public static MobileApplicationTypeEnumeration$Enum parseDatabaseString(String dbValue)
            throws ParseFailure {
        if ((dbValue == null) || (dbValue.length() == 0)) {
            return null;
        }
        for (int i = 0; i < entries.size(); i++) {
            MobileApplicationTypeEnumeration$Enum entry = (MobileApplicationTypeEnumeration$Enum) entries.get(i);
            if (entry.getDatabaseValue().equalsIgnoreCase(dbValue)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MobileApplicationTypeEnumeration$Enum parseString(String value)
            throws ParseFailure {
        if ((value == null) || (value.length() == 0)) {
            return null;
        }
        // Returns the first entry whose value matches ignoring case, so "Report" gives REPORT. If
        // the loop finds nothing, it falls through to the throw.
        for (int i = 0; i < entries.size(); i++) {
           MobileApplicationTypeEnumeration$Enum entry = (MobileApplicationTypeEnumeration$Enum) entries.get(i);
            if (entry.getValue().equalsIgnoreCase(value)) {
                return entry;
            }
        }
        throw new ParseFailure("Illegal Value");
    }

    private Object readResolve() {
        // Returns the canonical constant at this ordinal so deserialized copies compare equal by
        // identity.
        return entries.get(ordinal);
    }

    public final int compareTo(Object o) {
        // For example, REPORT against ENTITY gives 2 - 0 = 2, so later declarations sort after
        // earlier ones.
        return ordinal - ((MobileApplicationTypeEnumeration$Enum) o).ordinal;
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

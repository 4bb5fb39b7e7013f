/*
 * Defines the travel and work time-report constants, each holding a wire value, a database value
 * and display text. The constructor numbers each instance in declaration order and adds it to a
 * shared list, keeping ordinal equal to list index for readResolve and compareTo. Parsing walks
 * the list ignoring case. It returns null for null or empty input and throws ParseFailure when
 * nothing matches.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrTimeReportTypeEnumeration$Enum implements Serializable
{

    /**
     * Kept above the constants because static fields initialize in textual order and the
     * constructors write into this list.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobmgrTimeReportTypeEnumeration$Enum TRAVEL = new MobmgrTimeReportTypeEnumeration$Enum("TRAVEL", "TRAVEL", "Travel");
    public static final MobmgrTimeReportTypeEnumeration$Enum WORK = new MobmgrTimeReportTypeEnumeration$Enum("WORK", "WORK", "Work");
    private final int ordinal;
    /**
     * Has package access. MobmgrTimeReportTypeEnumeration.getOptions reads it directly, so making
     * it private would break that code.
     */
    String value;
    private String dbValue;
    private String displayText;

    private MobmgrTimeReportTypeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    // Map a deserialized instance back to the shared constant
    private Object readResolve()
    {
        // A deserialized WORK (ordinal 1) resolves to the shared WORK instance.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // TRAVEL.compareTo(WORK) = 0 - 1 = -1.
        return ordinal - ((MobmgrTimeReportTypeEnumeration$Enum)obj).ordinal;
    }

    public static MobmgrTimeReportTypeEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrTimeReportTypeEnumeration$Enum enum1 = (MobmgrTimeReportTypeEnumeration$Enum)entries.get(i);
            if(enum1.getDatabaseValue().equalsIgnoreCase(value))
                return enum1;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static MobmgrTimeReportTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrTimeReportTypeEnumeration$Enum enum1 = (MobmgrTimeReportTypeEnumeration$Enum)entries.get(i);
            // Wire and database values coincide for this set, so "work" parses to WORK with either
            // parser.
            if(enum1.getValue().equalsIgnoreCase(value))
                return enum1;
        }

        throw new ParseFailure("Illegal Value");
    }

    public final String getDatabaseValue()
    {
        return dbValue;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        return getValue();
    }

}

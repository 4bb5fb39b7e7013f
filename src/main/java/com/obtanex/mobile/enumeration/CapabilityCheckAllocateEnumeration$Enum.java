/*
 * Defines four capability-check settings as a typesafe enumeration, each constant carrying an
 * external value, a database spelling and a display label. Each constructor call registers the
 * constant in a shared static list in declaration order. That list drives both string lookups and
 * the replacement of deserialized copies.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CapabilityCheckAllocateEnumeration$Enum
    implements Serializable
{

    private final int ordinal;
    /**
     * Registry filled by the constructor. It and nextOrdinal must be declared above the constants,
     * because static fields initialize in textual order and a constant built first would find this
     * list still null.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private String value;
    private String dbValue;
    private String displayText;
    public static final CapabilityCheckAllocateEnumeration$Enum ALLOCATE_ONLY = new CapabilityCheckAllocateEnumeration$Enum("ALLOCATE_ONLY", "ALLOCATE ONLY", "Allocate only");
    public static final CapabilityCheckAllocateEnumeration$Enum NEITHER_RESERVE_NOR_ALLOC = new CapabilityCheckAllocateEnumeration$Enum("NEITHER_RESERVE_NOR_ALLOCATE", "NEITHER RESERVE NOR ALLOCATE", "Neither Reserve nor Allocate");
    public static final CapabilityCheckAllocateEnumeration$Enum NO_AUTOMAT_CAPABILITY_CHECK = new CapabilityCheckAllocateEnumeration$Enum("NO_AUTOMATIC_CAPABILITY_CHECK", "NO AUTOMATIC CAPABILITY CHECK", "No Automatic Capability Check");
    public static final CapabilityCheckAllocateEnumeration$Enum RESERVE_AND_ALLOCATE = new CapabilityCheckAllocateEnumeration$Enum("RESERVE_AND_ALLOCATE", "RESERVE AND ALLOCATE", "Reserve and Allocate");

    public static CapabilityCheckAllocateEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // Scans in declaration order and returns the first case-insensitive match on the database
        // spelling. So "reserve and allocate" yields RESERVE_AND_ALLOCATE, while
        // "RESERVE_AND_ALLOCATE" with underscores matches nothing here and reaches the throw.
        for(int x = 0; x < entries.size(); x++)
        {
            CapabilityCheckAllocateEnumeration$Enum entry = (CapabilityCheckAllocateEnumeration$Enum)entries.get(x);
            if(entry.getDatabaseValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static CapabilityCheckAllocateEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        // Null or empty input yields null rather than an exception; any other string that matches
        // no value throws ParseFailure.
        if(value == null || value.length() == 0)
            return null;
        for(int x = 0; x < entries.size(); x++)
        {
            CapabilityCheckAllocateEnumeration$Enum entry = (CapabilityCheckAllocateEnumeration$Enum)entries.get(x);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Keeps a single instance per constant after deserialization
    private Object readResolve()
    {
        // The ordinal equals the list index because nextOrdinal and the list grow in step, one per
        // constructor call.
        return entries.get(ordinal);
    }

    public final int compareTo(Object x)
    {
        // Orders by declaration position; ordinals stay between 0 and 3, so the subtraction cannot
        // overflow, and an argument of another type fails the cast.
        return ordinal - ((CapabilityCheckAllocateEnumeration$Enum)x).ordinal;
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

    private CapabilityCheckAllocateEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }
}

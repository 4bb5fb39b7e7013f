/*
 * Defines a closed set of six status constants, each with a program value, a database code and a
 * display label. Here the program value and the database code are the same text, so both parsers
 * accept identical input. Each instance registers in a static list at its ordinal, which serves
 * both lookup and deserialization. The record wrapper in this package parses through parseString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DopPeggedPoUpdateFlagEnumeration$Enum
    implements Serializable
{
    /**
     * Called only from the static block. Ordinals follow call order, so ARRIVED is 0, CONFIRMED is
     * 1, PLANNED is 2, RECEIVED is 3, RELEASED is 4 and STOPPED is 5, which keeps
     * entries.get(ordinal) pointing at this instance.
     */
    private DopPeggedPoUpdateFlagEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Resolves a deserialized copy to the registered constant with the same ordinal, so == keeps
     * working. Reordering the constructor calls below would remap those ordinals.
     */
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Case-insensitive scan of the database codes, so "released" returns RELEASED. Null or empty
     * input returns null, and unknown text throws ParseFailure.
     */
    public static DopPeggedPoUpdateFlagEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopPeggedPoUpdateFlagEnumeration$Enum entry = (DopPeggedPoUpdateFlagEnumeration$Enum)entries.get(i);
            if(entry.getDatabaseValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Since values equal codes here, this accepts exactly the same strings as parseDatabaseString;
     * only the failure message differs.
     */
    public static DopPeggedPoUpdateFlagEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopPeggedPoUpdateFlagEnumeration$Enum entry = (DopPeggedPoUpdateFlagEnumeration$Enum)entries.get(i);
            if(entry.getValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    /**
     * Difference of ordinals, so the order follows declaration, which here is alphabetical.
     * PLANNED (2) against ARRIVED (0) gives 2.
     */
    public final int compareTo(Object obj)
    {
        return ordinal - ((DopPeggedPoUpdateFlagEnumeration$Enum)obj).ordinal;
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

    /**
     * Kept above the static block so the list exists and the counter is zero before the first
     * constructor call.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum ARRIVED;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum CONFIRMED;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum PLANNED;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum RECEIVED;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum RELEASED;
    public static final DopPeggedPoUpdateFlagEnumeration$Enum STOPPED;

    static 
    {
        ARRIVED = new DopPeggedPoUpdateFlagEnumeration$Enum("ARRIVED", "ARRIVED", "Arrived");
        CONFIRMED = new DopPeggedPoUpdateFlagEnumeration$Enum("CONFIRMED", "CONFIRMED", "Confirmed");
        PLANNED = new DopPeggedPoUpdateFlagEnumeration$Enum("PLANNED", "PLANNED", "Planned");
        RECEIVED = new DopPeggedPoUpdateFlagEnumeration$Enum("RECEIVED", "RECEIVED", "Received");
        RELEASED = new DopPeggedPoUpdateFlagEnumeration$Enum("RELEASED", "RELEASED", "Released");
        STOPPED = new DopPeggedPoUpdateFlagEnumeration$Enum("STOPPED", "STOPPED", "Stopped");
    }
}

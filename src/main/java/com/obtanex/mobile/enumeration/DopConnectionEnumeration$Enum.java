/*
 * Defines a closed set of three constants, each holding a program value, a short database code and
 * a display label, and maps strings back to them. Each constructor call registers its instance in
 * a static list at the index equal to its ordinal. The two parsers scan that list, and readResolve
 * uses it so that deserialized copies collapse back to the registered constants. The record
 * wrapper in this package parses through parseString and re-exposes the constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DopConnectionEnumeration$Enum
    implements Serializable
{
    /**
     * Private, so the static block below is the only creator. Each call takes the next ordinal and
     * then appends itself, which keeps entries.get(ordinal) pointing back at this instance.
     */
    private DopConnectionEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Deserialization hands back the registered constant at the stored ordinal, so == comparisons
     * still hold. Reordering the constructor calls would remap ordinals that are already
     * serialized.
     */
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Scans in ordinal order with a case-insensitive match on the database code, so "aut" yields
     * AUTOMATIC_DOP. Null or empty input returns null rather than failing, and an unmatched code
     * throws ParseFailure.
     */
    public static DopConnectionEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopConnectionEnumeration$Enum entry = (DopConnectionEnumeration$Enum)entries.get(i);
            if(entry.getDatabaseValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Same scan, but against the program value: "manual_dop" yields MANUAL_DOP.
     */
    public static DopConnectionEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            DopConnectionEnumeration$Enum entry = (DopConnectionEnumeration$Enum)entries.get(i);
            if(entry.getValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    /**
     * Orders by declaration position, so MANUAL_DOP (1) against RELEASE_DOP (2) gives -1. Any
     * argument of another type fails the cast.
     */
    public final int compareTo(Object obj)
    {
        return ordinal - ((DopConnectionEnumeration$Enum)obj).ordinal;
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
     * These must stay above the static block, because static initializers run in textual order.
     * Placed below it, entries would still be null on the first add.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
    public static final DopConnectionEnumeration$Enum AUTOMATIC_DOP;
    public static final DopConnectionEnumeration$Enum MANUAL_DOP;
    public static final DopConnectionEnumeration$Enum RELEASE_DOP;

    static 
    {
        AUTOMATIC_DOP = new DopConnectionEnumeration$Enum("AUTOMATIC_DOP", "AUT", "Automatic DOP");
        MANUAL_DOP = new DopConnectionEnumeration$Enum("MANUAL_DOP", "MAN", "Manual DOP");
        RELEASE_DOP = new DopConnectionEnumeration$Enum("RELEASE_DOP", "REL", "Release DOP");
    }
}

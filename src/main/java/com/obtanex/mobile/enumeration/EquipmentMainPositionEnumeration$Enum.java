/*
 * Defines a two-constant yes/no set whose program values are mixed-case, each with a one-letter
 * database code and a display label. Every instance is appended to a static list at its ordinal.
 * That list backs the case-insensitive parsers and readResolve, which returns deserialized copies
 * to the registered constants. The record wrapper in this package parses through parseString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class EquipmentMainPositionEnumeration$Enum
    implements Serializable
{
    /**
     * Called only from the static block: NO receives ordinal 0 and YES receives ordinal 1, equal
     * to their list indexes.
     */
    private EquipmentMainPositionEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Maps a deserialized copy back to the constant at its ordinal, so == still holds. Reordering
     * the constructor calls would flip stored values.
     */
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Case-insensitive match on "N" or "Y", so "n" gives NO. Null or empty returns null, and
     * anything else throws ParseFailure.
     */
    public static EquipmentMainPositionEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            EquipmentMainPositionEnumeration$Enum entry = (EquipmentMainPositionEnumeration$Enum)entries.get(i);
            if(entry.getDatabaseValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * The program values are "No" and "Yes", but the match ignores case, so "YES" also returns
     * YES.
     */
    public static EquipmentMainPositionEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            EquipmentMainPositionEnumeration$Enum entry = (EquipmentMainPositionEnumeration$Enum)entries.get(i);
            if(entry.getValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    /**
     * NO (0) against YES (1) gives -1.
     */
    public final int compareTo(Object obj)
    {
        return ordinal - ((EquipmentMainPositionEnumeration$Enum)obj).ordinal;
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
     * These stay above the static block so the list and counter are ready before the constructors
     * run.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
    public static final EquipmentMainPositionEnumeration$Enum NO;
    public static final EquipmentMainPositionEnumeration$Enum YES;

    static 
    {
        NO = new EquipmentMainPositionEnumeration$Enum("No", "N", "No");
        YES = new EquipmentMainPositionEnumeration$Enum("Yes", "Y", "Yes");
    }
}

/*
 * Defines two serializable constants, MAKE_AVAILABILITY_CHECK and NO_AVAILABILITY_CHECK, stored in
 * the database as Y and N. Each construction appends to this class's own static entries list and
 * takes the next ordinal. Parsing scans that list, and readResolve returns the list element at the
 * stored ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryPartOnhAnalysEnumeration$Enum
    implements Serializable
{

    /**
     * Case-insensitive letter lookup: "y" gives MAKE_AVAILABILITY_CHECK; null or empty gives null;
     * anything else throws ParseFailure. Other types that also use Y and N keep separate lists, so
     * the result is always this class's constant.
     */
    public static InventoryPartOnhAnalysEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartOnhAnalysEnumeration$Enum item = (InventoryPartOnhAnalysEnumeration$Enum)entries.get(i);
            if(item.getDatabaseValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Accepts only the program names, ignoring case; "N" fails here.
     */
    public static InventoryPartOnhAnalysEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            InventoryPartOnhAnalysEnumeration$Enum item = (InventoryPartOnhAnalysEnumeration$Enum)entries.get(i);
            if(item.getValue().equalsIgnoreCase(s))
                return item;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Deserialized instances resolve to the shared constant with the same ordinal
    private Object readResolve()
    {
        // Relies on the list order matching the ordinals assigned at construction.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // MAKE_AVAILABILITY_CHECK sorts first: 0 - 1 = -1 against NO_AVAILABILITY_CHECK.
        return ordinal - ((InventoryPartOnhAnalysEnumeration$Enum)obj).ordinal;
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

    private InventoryPartOnhAnalysEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    private final String value;
    private final String dbValue;
    private final String displayText;
    /**
     * Initialized before the constants below, whose constructor adds to it.
     */
    private static List entries = new ArrayList();
    private final int ordinal;
    private static int nextOrdinal = 0;
    /**
     * Declaration order gives this constant ordinal 0 and the next 1.
     */
    public static final InventoryPartOnhAnalysEnumeration$Enum MAKE_AVAILABILITY_CHECK = new InventoryPartOnhAnalysEnumeration$Enum("MAKE_AVAILABILITY_CHECK", "Y", "Make Availability Check");
    public static final InventoryPartOnhAnalysEnumeration$Enum NO_AVAILABILITY_CHECK = new InventoryPartOnhAnalysEnumeration$Enum("NO_AVAILABILITY_CHECK", "N", "No Availability Check");

}

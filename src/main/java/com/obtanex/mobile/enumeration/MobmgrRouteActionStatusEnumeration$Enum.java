/*
 * Defines the two route-action status constants, each holding a wire value, a database value and
 * display text. The constructor assigns running ordinals and appends each instance to a shared
 * list, so list index equals ordinal; readResolve and compareTo depend on that. Both parsers scan
 * the list ignoring case. Each returns null for null or empty input and throws ParseFailure on no
 * match.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrRouteActionStatusEnumeration$Enum implements Serializable
{

    /**
     * Must precede the constant declarations, since each constant's constructor uses this list and
     * nextOrdinal while the class initializes.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobmgrRouteActionStatusEnumeration$Enum COMPLETED = new MobmgrRouteActionStatusEnumeration$Enum("COMPLETED", "COMPLETED", "Completed");
    public static final MobmgrRouteActionStatusEnumeration$Enum NOT_COMPLETED = new MobmgrRouteActionStatusEnumeration$Enum("NOT_COMPLETED", "NOT_COMPLETED", "Not Completed");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;

    private MobmgrRouteActionStatusEnumeration$Enum(String value, String dbValue, String displayText)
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
        // Maps by ordinal, so a deserialized NOT_COMPLETED (ordinal 1) becomes the shared
        // NOT_COMPLETED instance.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // COMPLETED sorts before NOT_COMPLETED: 0 - 1 = -1.
        return ordinal - ((MobmgrRouteActionStatusEnumeration$Enum)obj).ordinal;
    }

    public static MobmgrRouteActionStatusEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrRouteActionStatusEnumeration$Enum enum1 = (MobmgrRouteActionStatusEnumeration$Enum)entries.get(i);
            // Wire and database values are the same strings here, so "completed" matches COMPLETED
            // in either parser.
            if(enum1.getDatabaseValue().equalsIgnoreCase(value))
                return enum1;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static MobmgrRouteActionStatusEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrRouteActionStatusEnumeration$Enum enum1 = (MobmgrRouteActionStatusEnumeration$Enum)entries.get(i);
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

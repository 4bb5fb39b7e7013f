/*
 * Defines the two user-type constants, each holding a short wire code, a longer database value and
 * display text. The constructor numbers each instance and appends it to a shared list in
 * declaration order, so ordinals match list positions for readResolve and compareTo. The parsers
 * look up either string ignoring case. They return null for null or empty input and throw
 * ParseFailure when nothing matches.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobileUserTypeEnumeration$Enum implements Serializable
{

    /**
     * Declared before the constants because their constructors append to it and read nextOrdinal
     * during static initialization.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobileUserTypeEnumeration$Enum ASSET_MANAGEMENT = new MobileUserTypeEnumeration$Enum("AM", "ASSET_MANAGEMENT", "Asset Management");
    public static final MobileUserTypeEnumeration$Enum FIELD_SERVICE = new MobileUserTypeEnumeration$Enum("FS", "FIELD_SERVICE", "Field Service");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;

    private MobileUserTypeEnumeration$Enum(String value, String dbValue, String displayText)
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
        // A deserialized FIELD_SERVICE carries ordinal 1, and entries.get(1) is the shared
        // FIELD_SERVICE, so identity checks keep working.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // ASSET_MANAGEMENT.compareTo(FIELD_SERVICE) gives 0 - 1 = -1.
        return ordinal - ((MobileUserTypeEnumeration$Enum)obj).ordinal;
    }

    public static MobileUserTypeEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobileUserTypeEnumeration$Enum enum1 = (MobileUserTypeEnumeration$Enum)entries.get(i);
            // Only the database value counts here: "field_service" returns FIELD_SERVICE, but "FS"
            // throws.
            if(enum1.getDatabaseValue().equalsIgnoreCase(value))
                return enum1;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static MobileUserTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobileUserTypeEnumeration$Enum enum1 = (MobileUserTypeEnumeration$Enum)entries.get(i);
            // Only the short code counts here: "fs" returns FIELD_SERVICE, but "FIELD_SERVICE"
            // throws ParseFailure.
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

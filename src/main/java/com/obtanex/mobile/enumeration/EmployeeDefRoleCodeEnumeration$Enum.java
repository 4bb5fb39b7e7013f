/*
 * Defines a two-constant yes/no set, each constant holding a program value, a one-letter database
 * code and a display label. Construction adds each instance to a static list at its ordinal. That
 * list serves both parsers and readResolve, so deserialized copies become the registered
 * instances. The record wrapper in this package parses through parseString.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class EmployeeDefRoleCodeEnumeration$Enum
    implements Serializable
{
    /**
     * Only the static block calls this: NO takes ordinal 0 and YES takes ordinal 1, matching their
     * positions in entries.
     */
    private EmployeeDefRoleCodeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Returns the registered constant at the stored ordinal, so deserialized values stay identical
     * to NO and YES. Swapping the two constructor calls would invert old data.
     */
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Case-insensitive match on the one-letter code, so "y" gives YES. Null or empty gives null,
     * and any other letter throws ParseFailure.
     */
    public static EmployeeDefRoleCodeEnumeration$Enum parseDatabaseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            EmployeeDefRoleCodeEnumeration$Enum entry = (EmployeeDefRoleCodeEnumeration$Enum)entries.get(i);
            if(entry.getDatabaseValue().equalsIgnoreCase(s))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    /**
     * Matches the program value instead, so "no" gives NO, while "n" throws ParseFailure here.
     */
    public static EmployeeDefRoleCodeEnumeration$Enum parseString(String s)
        throws ParseFailure
    {
        if(s == null || s.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            EmployeeDefRoleCodeEnumeration$Enum entry = (EmployeeDefRoleCodeEnumeration$Enum)entries.get(i);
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
        return ordinal - ((EmployeeDefRoleCodeEnumeration$Enum)obj).ordinal;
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
     * Must precede the static block in the source so these are initialized before the constructors
     * use them.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
    public static final EmployeeDefRoleCodeEnumeration$Enum NO;
    public static final EmployeeDefRoleCodeEnumeration$Enum YES;

    static 
    {
        NO = new EmployeeDefRoleCodeEnumeration$Enum("NO", "N", "No");
        YES = new EmployeeDefRoleCodeEnumeration$Enum("YES", "Y", "Yes");
    }
}

/*
 * Represents a three-state change-request status as a typesafe enumeration, with an external
 * value, a database spelling and a label per constant. The constructor assigns ordinals from a
 * static counter and appends to a static list. parseString, parseDatabaseString and readResolve
 * all read that list, so its order is the declaration order of the constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChangeRequestSentEnumeration$Enum
    implements Serializable
{

    private final int ordinal;
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    private String value;
    private String dbValue;
    private String displayText;
    /**
     * DISABLED and SENT are spelled the same in both forms, while NOT_SENT has an underscore in
     * its value and a space in its database spelling.
     */
    public static final ChangeRequestSentEnumeration$Enum DISABLED = new ChangeRequestSentEnumeration$Enum("DISABLED", "DISABLED", "Disabled");
    public static final ChangeRequestSentEnumeration$Enum NOT_SENT = new ChangeRequestSentEnumeration$Enum("NOT_SENT", "NOT SENT", "Not Sent");
    public static final ChangeRequestSentEnumeration$Enum SENT = new ChangeRequestSentEnumeration$Enum("SENT", "SENT", "Sent");

    public static ChangeRequestSentEnumeration$Enum parseDatabaseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // Matches case-insensitively, so "not sent" returns NOT_SENT, while "not_sent" reaches the
        // throw.
        for(int x = 0; x < entries.size(); x++)
        {
            ChangeRequestSentEnumeration$Enum entry = (ChangeRequestSentEnumeration$Enum)entries.get(x);
            if(entry.getDatabaseValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static ChangeRequestSentEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        // Walks the entries in declaration order and returns on the first match. The loop ends
        // after one step for DISABLED and runs all three steps for SENT or for a failure.
        for(int x = 0; x < entries.size(); x++)
        {
            ChangeRequestSentEnumeration$Enum entry = (ChangeRequestSentEnumeration$Enum)entries.get(x);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
        }

        throw new ParseFailure("Illegal Value");
    }

    // Keeps a single instance per constant after deserialization
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    public final int compareTo(Object x)
    {
        return ordinal - ((ChangeRequestSentEnumeration$Enum)x).ordinal;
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

    private ChangeRequestSentEnumeration$Enum(String value, String dbValue, String displayText)
    {
        // Post-increment gives the first constant ordinal 0, the second 1 and the third 2,
        // matching each one's position in entries.
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }
}

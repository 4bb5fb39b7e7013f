/*
 * Defines the five maintenance connection type constants with a code value, a database value and
 * display text, registered in a shared list in declaration order. Parsing by code value or by
 * database value scans that list ignoring case, ordinals taken from the list drive comparison, and
 * deserialization resolves back to the shared constant at the same ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MaintConnectionTypeEnumeration$Enum
    implements Serializable
{

    public static MaintConnectionTypeEnumeration$Enum parseDatabaseString(String dbValue)
        throws ParseFailure
    {
        // Null or empty input yields null rather than an error.
        if(dbValue == null || dbValue.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            MaintConnectionTypeEnumeration$Enum entry = (MaintConnectionTypeEnumeration$Enum)entries.get(i);
            // For every constant here the code and database values are equal ignoring case, so
            // "PLD" or "pld" resolves to PLD and both parse methods accept the same text.
            if(entry.getDatabaseValue().equalsIgnoreCase(dbValue))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static MaintConnectionTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            MaintConnectionTypeEnumeration$Enum entry = (MaintConnectionTypeEnumeration$Enum)entries.get(i);
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Value");
    }

    // Deserialization returns the shared constant with the same ordinal
    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // CRO is 0 and VIM is 4, so CRO.compareTo(VIM) is -4 and sorting follows declaration
        // order.
        return ordinal - ((MaintConnectionTypeEnumeration$Enum)obj).ordinal;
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

    private MaintConnectionTypeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        // The ordinal equals the index at which the add below places this constant, which
        // readResolve depends on.
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MaintConnectionTypeEnumeration$Enum CRO = new MaintConnectionTypeEnumeration$Enum("CRO", "CRO", "CRO");
    public static final MaintConnectionTypeEnumeration$Enum CATEGORY = new MaintConnectionTypeEnumeration$Enum("Category", "CATEGORY", "CATEGORY");
    public static final MaintConnectionTypeEnumeration$Enum EQUIPMENT = new MaintConnectionTypeEnumeration$Enum("Equipment", "EQUIPMENT", "EQUIPMENT");
    /**
     * The display text "DESIGN OBJECT" differs from both the code and database values, so
     * getDisplayText is the only way to get it.
     */
    public static final MaintConnectionTypeEnumeration$Enum PLD = new MaintConnectionTypeEnumeration$Enum("Pld", "PLD", "DESIGN OBJECT");
    public static final MaintConnectionTypeEnumeration$Enum VIM = new MaintConnectionTypeEnumeration$Enum("VIM", "VIM", "VIM");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
}

/*
 * Defines a fixed set of language code status constants, each holding a code value, a database
 * value and display text, and registered in a shared list in construction order. The two parse
 * methods scan that list ignoring case, one against the code value and one against the database
 * value. readResolve uses the same list, so a deserialized instance is swapped for the shared
 * constant at its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LanguageCodeStatusEnumeration$Enum
    implements Serializable
{

    public static LanguageCodeStatusEnumeration$Enum parseDatabaseString(String dbValue)
        throws ParseFailure
    {
        // Null or empty input yields null rather than a failure, so callers must handle a null
        // result.
        if(dbValue == null || dbValue.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LanguageCodeStatusEnumeration$Enum entry = (LanguageCodeStatusEnumeration$Enum)entries.get(i);
            // Matching ignores case, so "p" returns P; text that matches no entry falls through to
            // a ParseFailure.
            if(entry.getDatabaseValue().equalsIgnoreCase(dbValue))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static LanguageCodeStatusEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LanguageCodeStatusEnumeration$Enum entry = (LanguageCodeStatusEnumeration$Enum)entries.get(i);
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
        // Ordering follows declaration order: A has ordinal 0 and P has 1, so A.compareTo(P) is
        // -1. An argument of another type fails the cast.
        return ordinal - ((LanguageCodeStatusEnumeration$Enum)obj).ordinal;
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

    private LanguageCodeStatusEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Both statics must stay above the constants, because static fields initialize in text order
     * and the constructor adds to entries and increments nextOrdinal.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final LanguageCodeStatusEnumeration$Enum A = new LanguageCodeStatusEnumeration$Enum("A", "A", "Active");
    public static final LanguageCodeStatusEnumeration$Enum P = new LanguageCodeStatusEnumeration$Enum("P", "P", "Passive");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
}

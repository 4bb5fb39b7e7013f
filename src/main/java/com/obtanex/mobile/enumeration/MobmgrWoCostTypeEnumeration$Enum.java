/*
 * Defines the three work-order cost-type constants, each holding a word-form wire value, a
 * one-letter database value and display text. The constructor assigns each instance the next
 * ordinal and appends it to a shared list, so list index equals ordinal for readResolve and
 * compareTo. Each parser matches only its own field, ignoring case. Each returns null for null or
 * empty input and throws ParseFailure on no match.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MobmgrWoCostTypeEnumeration$Enum implements Serializable
{

    /**
     * Declared ahead of the constants so the list and counter exist when the constants'
     * constructors run during static initialization.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final MobmgrWoCostTypeEnumeration$Enum EXPENSES = new MobmgrWoCostTypeEnumeration$Enum("EXPENSES", "X", "Expenses");
    public static final MobmgrWoCostTypeEnumeration$Enum EXTERNAL = new MobmgrWoCostTypeEnumeration$Enum("EXTERNAL", "E", "External");
    public static final MobmgrWoCostTypeEnumeration$Enum FIXEDPRICE = new MobmgrWoCostTypeEnumeration$Enum("FIXEDPRICE", "F", "FixedPrice");
    private final int ordinal;
    /**
     * Has package access. MobmgrWoCostTypeEnumeration.getOptions reads it directly, so narrowing
     * it would break that code.
     */
    String value;
    private String dbValue;
    private String displayText;

    private MobmgrWoCostTypeEnumeration$Enum(String value, String dbvalue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        dbValue = dbvalue;
        this.displayText = displayText;
        entries.add(this);
    }

    // Map a deserialized instance back to the shared constant
    private Object readResolve()
    {
        // A deserialized FIXEDPRICE (ordinal 2) resolves to the shared FIXEDPRICE instance.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        MobmgrWoCostTypeEnumeration$Enum enum1 = (MobmgrWoCostTypeEnumeration$Enum)obj;
        // EXPENSES.compareTo(FIXEDPRICE) gives 0 - 2 = -2.
        return ordinal - enum1.ordinal;
    }

    public static MobmgrWoCostTypeEnumeration$Enum parseDatabaseString(String dbValue)
        throws ParseFailure
    {
        if(dbValue == null || dbValue.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrWoCostTypeEnumeration$Enum enum1 = (MobmgrWoCostTypeEnumeration$Enum)entries.get(i);
            // Accepts only the single letters: "x" returns EXPENSES and "e" returns EXTERNAL,
            // while "EXPENSES" throws ParseFailure.
            if(enum1.getDatabaseValue().equalsIgnoreCase(dbValue))
                return enum1;
        }

        throw new ParseFailure("Illegal Database Value");
    }

    public static MobmgrWoCostTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        for(int i = 0; i < entries.size(); i++)
        {
            MobmgrWoCostTypeEnumeration$Enum enum1 = (MobmgrWoCostTypeEnumeration$Enum)entries.get(i);
            // Accepts only the word forms: "external" returns EXTERNAL, while "E" throws
            // ParseFailure.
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

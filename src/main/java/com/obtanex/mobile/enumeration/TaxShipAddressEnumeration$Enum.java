/*
 * Defines three constants, each with a value, a database value and display text, and registers
 * them in a static list in declaration order. The parse methods scan that list, and readResolve
 * and compareTo use each constant's index in it.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TaxShipAddressEnumeration$Enum implements Serializable
{

    /**
     * Must precede the constants so the list is initialized before their constructors add to it.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;

    /**
     * Ordinals follow declaration order, not the database values: NOT_USED is 0, SHIP_FROM 1 and
     * SHIP_TO 2.
     */
    public static final TaxShipAddressEnumeration$Enum NOT_USED = new TaxShipAddressEnumeration$Enum("NotUsed", "3", "Not Used");
    public static final TaxShipAddressEnumeration$Enum SHIP_FROM = new TaxShipAddressEnumeration$Enum("ShipFrom", "1", "Ship-from");
    public static final TaxShipAddressEnumeration$Enum SHIP_TO = new TaxShipAddressEnumeration$Enum("ShipTo", "2", "Ship-to");

    /**
     * Matches the database value case-insensitively and returns the first match. "2" gives
     * SHIP_TO, null or empty text gives null, and unmatched text such as "4" throws.
     */
    public static TaxShipAddressEnumeration$Enum parseDatabaseString(final String aString) throws ParseFailure
    {
        if (aString != null && aString.length() != 0)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                final TaxShipAddressEnumeration$Enum anEnumValue = (TaxShipAddressEnumeration$Enum)entries.get(i);
                if (anEnumValue.getDatabaseValue().equalsIgnoreCase(aString))
                    return anEnumValue;
            }

            throw new ParseFailure("Illegal Database Value");
        } else
        {
            return null;
        }
    }

    /**
     * Matches value instead, so "shipfrom" gives SHIP_FROM, while the display text "Ship-from"
     * throws.
     */
    public static TaxShipAddressEnumeration$Enum parseString(final String aString) throws ParseFailure
    {
        if (aString != null && aString.length() != 0)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                final TaxShipAddressEnumeration$Enum anEnumValue = (TaxShipAddressEnumeration$Enum)entries.get(i);
                if (anEnumValue.getValue().equalsIgnoreCase(aString))
                    return anEnumValue;
            }

            throw new ParseFailure("Illegal Value");
        } else
        {
            return null;
        }
    }

    private Object readResolve()
    {
        return entries.get(ordinal);
    }

    /**
     * Compares by declaration order, so SHIP_TO against NOT_USED gives 2 - 0 = 2 even though
     * SHIP_TO has the lower database value.
     */
    public final int compareTo(final Object anObject)
    {
        return ordinal - ((TaxShipAddressEnumeration$Enum)anObject).ordinal;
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

    private TaxShipAddressEnumeration$Enum(final String value, final String dbValue, final String displayText)
    {
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Instance initializers run before the constructor body even from this later position, so each
     * constant holds its ordinal before it is added at that same index.
     */
    private final int ordinal = nextOrdinal++;

	private String value;
	private String dbValue;
	private String displayText;

}

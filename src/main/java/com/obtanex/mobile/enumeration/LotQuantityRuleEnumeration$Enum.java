/*
 * Defines the two lot quantity rule constants, many lots or one lot per production order, each
 * with a code value, a database value and display text. Construction appends each constant to a
 * shared list and numbers it from zero, and the parse methods, comparison and deserialization all
 * work from that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LotQuantityRuleEnumeration$Enum
    implements Serializable
{

    public static LotQuantityRuleEnumeration$Enum parseDatabaseString(String dbValue)
        throws ParseFailure
    {
        // Null or empty text returns null.
        if(dbValue == null || dbValue.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LotQuantityRuleEnumeration$Enum entry = (LotQuantityRuleEnumeration$Enum)entries.get(i);
            // Compared against the database value, so "one_lot" resolves to
            // ONE_LOT_PER_SHOP_ORDER.
            if(entry.getDatabaseValue().equalsIgnoreCase(dbValue))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static LotQuantityRuleEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LotQuantityRuleEnumeration$Enum entry = (LotQuantityRuleEnumeration$Enum)entries.get(i);
            // Compared against the code value, which differs from the database value here, so
            // "ONE_LOT" matches nothing and causes ParseFailure.
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Value");
    }

    // Deserialization returns the shared constant with the same ordinal
    private Object readResolve()
    {
        // The stored ordinal indexes the list, so this returns the shared constant in place of the
        // deserialized copy.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        return ordinal - ((LotQuantityRuleEnumeration$Enum)obj).ordinal;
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

    private LotQuantityRuleEnumeration$Enum(String value, String dbValue, String displayText)
    {
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * Must stay declared before the constants so the list exists when the constructor adds to it.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final LotQuantityRuleEnumeration$Enum MANY_LOTS_PER_SHOP_ORDER = new LotQuantityRuleEnumeration$Enum("MANY_LOTS_PER_PRODUCTION_ORDER", "MULTI_LOTS", "Many Lots Per Production Order");
    public static final LotQuantityRuleEnumeration$Enum ONE_LOT_PER_SHOP_ORDER = new LotQuantityRuleEnumeration$Enum("ONE_LOT_PER_PRODUCTION_ORDER", "ONE_LOT", "One Lot Per Production Order");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
}

/*
 * Wraps a two-choice field, exchanged item or item not exchanged, as an EnumRecord whose value is
 * one of the nested Enum constants. Text enters through setStringValue, which resolves it with
 * Enum.parseString and stores the match, and toString maps the stored constant back to its code.
 * Enum keeps a static list of its instances in declaration order. Each instance's position in that
 * list is its ordinal, which is used for ordering and for restoring the shared instance after
 * deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ExchangeItemEnumeration extends EnumRecord
{
	public static final Enum exchangedItem     = Enum.EXCHANGED_ITEM;
	public static final Enum itemNotExchanged  = Enum.ITEM_NOT_EXCHANGED;
	 
	public ExchangeItemEnumeration()
	{
		super();
	}

	private ExchangeItemEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new ExchangeItemEnumeration(info);
	}

	@Override
	public final void setStringValue(String sv) throws ParseFailure
	{
		try
		{
			// Blank or null input parses to null and clears the field. An unknown code throws
			// before this assignment, so the value, cache and flag stay as they were.
			value = Enum.parseString(sv);			
			clearCachedValue();			
			super.addFlag(4);
		}
		catch (ParseFailure pf)
		{
			// Reached when no code matches, e.g. "EXCHANGED"; the rejected text is handed on as
			// given.
			throwIllegalValue(sv);
		}
	}

	@Override
	public final String toString()
	{
		Enum aEnum = (Enum)getValue();
		return aEnum == null ? null : aEnum.getValue();
	}

	public static final class Enum implements Serializable
	{
		// Static Members
        private static List entries = new ArrayList();
        /**
         * entries and nextOrdinal sit above the constants because static fields initialize in text
         * order; placed below them, entries would still be null when the first constructor calls
         * add.
         */
        private static int nextOrdinal = 0;

        // Enumeration Variables        
        public static final Enum EXCHANGED_ITEM = new Enum("EXCHANGED_ITEM", "EXCHANGED ITEM", "Exchanged item");
        public static final Enum ITEM_NOT_EXCHANGED = new Enum("ITEM_NOT_EXCHANGED", "ITEM NOT EXCHANGED", "Item not exchanged");

        private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        private Enum(String value, String dbValue, String displayText)
        {
            this.value = value;
            this.dbValue = dbValue;
            this.displayText = displayText;// label
            entries.add(this);
        }

        private Object readResolve()
        {
            // Swaps a deserialized copy for the registered constant at the same ordinal, so ==
            // comparisons keep working; this depends on the constants being declared in the same
            // order as when the object was written.
            return entries.get(ordinal);
        }

        public final int compareTo(Object o)
        {
            return ordinal - ((Enum) o).ordinal;
        }

        public static Enum parseDatabaseString(String dbValue) throws ParseFailure
        {
            if(dbValue == null || dbValue.length() == 0)
            {
                return null;
            }
            for(int i = 0; i < entries.size(); i++)
            {
                if(((Enum) entries.get(i)).getDatabaseValue().equalsIgnoreCase(dbValue))
                {
                    return (Enum) entries.get(i);
                }
            }
            throw new ParseFailure("Illegal Database Value");
        }

        public static Enum parseString(String value) throws ParseFailure
        {
            if(value == null || value.length() == 0)
            {
                return null;
            }
        	
            for(int i = 0; i < entries.size(); i++)
            {
                if(((Enum) entries.get(i)).getValue().equalsIgnoreCase(value))
                {
                    return (Enum) entries.get(i);
                }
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

        public final String toString()
        {
            return getValue();
        }
	}
}

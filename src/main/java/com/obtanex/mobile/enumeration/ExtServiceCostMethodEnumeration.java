/*
 * Holds the choice between excluding and including service cost as an EnumRecord field backed by
 * two nested Enum constants. setStringValue turns a code into a constant through Enum.parseString,
 * and toString turns the stored constant back into its code. Each constant carries three strings:
 * a code used for parsing and output, a database string read by parseDatabaseString, and a display
 * label. Constants register themselves in a static list as they are built, and their position
 * there doubles as the ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ExtServiceCostMethodEnumeration extends EnumRecord
{
	public static final Enum excludeServiceCost  = Enum.EXCLUDE_SERVICE_COST;
	public static final Enum includeServiceCost  = Enum.INCLUDE_SERVICE_COST;
	 
	public ExtServiceCostMethodEnumeration()
	{
		super();
	}

	private ExtServiceCostMethodEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new ExtServiceCostMethodEnumeration(info);
	}

	@Override
	public final void setStringValue(String sv) throws ParseFailure
	{
		try
		{
			value = Enum.parseString(sv);			
			clearCachedValue();			
			// Runs only after a successful parse, including the null that blank input yields.
			super.addFlag(4);
		}
		catch (ParseFailure pf)
		{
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
        private static int nextOrdinal = 0;

        // Enumeration Variables        
        public static final Enum EXCLUDE_SERVICE_COST = new Enum("EXCLUDE_SERVICE_COST", "EXCLUDE SERVICE COST", "Exclude Service Cost");
        public static final Enum INCLUDE_SERVICE_COST = new Enum("INCLUDE_SERVICE_COST", "INCLUDE SERVICE COST", "Include Service Cost");

        /**
         * Field initializers run before the constructor body, so each instance takes its ordinal
         * before it is added to entries: EXCLUDE_SERVICE_COST gets ordinal 0 at index 0, and
         * INCLUDE_SERVICE_COST gets ordinal 1 at index 1.
         */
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
            return entries.get(ordinal);
        }

        public final int compareTo(Object o)
        {
            // Orders constants by declaration: EXCLUDE_SERVICE_COST against INCLUDE_SERVICE_COST
            // gives 0 - 1 = -1. A non-Enum argument fails the cast with a ClassCastException.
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
                // Compares ignoring case, so "include service cost" matches INCLUDE_SERVICE_COST;
                // the first match in declaration order wins.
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

/*
 * Represents a yes-or-no answer for a fault report agreement as an EnumRecord field holding one of
 * two nested Enum constants. setStringValue resolves codes through Enum.parseString, and toString
 * hands back the stored constant's code. Each constant also has a numeric database string, which
 * parseDatabaseString maps back to the constant, and a label for display. The nested class builds
 * its own registry of instances in declaration order, and that order fixes ordinals, comparison
 * and deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FaultReportAgreementEnumeration extends EnumRecord
{
	public static final Enum no  = Enum.NO;
	public static final Enum yes = Enum.YES;
	 
	public FaultReportAgreementEnumeration()
	{
		super();
	}

	private FaultReportAgreementEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		// Builds a fresh field of the same type from the given parameter info; the private
		// constructor is called only here.
		return new FaultReportAgreementEnumeration(info);
	}

	@Override
	public final void setStringValue(String sv) throws ParseFailure
	{
		try
		{
			value = Enum.parseString(sv);			
			clearCachedValue();			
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
        public static final Enum NO  = new Enum("NO",  "1", "No");
        /**
         * YES is built second, so it gets ordinal 1 and database string "2"; NO has ordinal 0 and
         * "1", so here the database string and the ordinal differ by one.
         */
        public static final Enum YES = new Enum("YES",  "2", "Yes");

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
            return ordinal - ((Enum) o).ordinal;
        }

        public static Enum parseDatabaseString(String dbValue) throws ParseFailure
        {
            // Null or empty database input yields null rather than an error, so blank stored data
            // reads as no value.
            if(dbValue == null || dbValue.length() == 0)
            {
                return null;
            }
            for(int i = 0; i < entries.size(); i++)
            {
                // Matches "1" to NO and "2" to YES; any other string, such as "0" or "3", falls
                // through to the ParseFailure below.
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

/*
 * Represents a yes-or-no field as an EnumRecord whose value is one of two nested Enum constants,
 * NO and YES. setStringValue parses a code with Enum.parseString and stores the resulting
 * constant, and toString returns that constant's code. The nested class keeps every constant in a
 * static list filled during class initialization. It searches that list when parsing and uses each
 * constant's list position as its ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FieldUserEnumeration extends EnumRecord
{
	public static final Enum no  = Enum.NO;
	public static final Enum yes = Enum.YES;
	 
	public FieldUserEnumeration()
	{
		super();
	}

	private FieldUserEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new FieldUserEnumeration(info);
	}

	@Override
	public final void setStringValue(String sv) throws ParseFailure
	{
		try
		{
			// Codes are "No" and "Yes", matched ignoring case, so "YES" and "yes" both give YES.
			value = Enum.parseString(sv);			
			clearCachedValue();			
			// Set only after a successful parse; a failed parse leaves the flags untouched.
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
        public static final Enum NO  = new Enum("No",  "NO", "No");
        public static final Enum YES = new Enum("Yes",  "YES", "Yes");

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
            // Replaces a deserialized object with the shared constant of the same ordinal.
            return entries.get(ordinal);
        }

        public final int compareTo(Object o)
        {
            // Returns a negative number when this constant is declared earlier: NO compared with
            // YES is 0 - 1 = -1, and equal constants give 0.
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
                // Database strings are upper case, but the comparison ignores case, so "yes" from
                // storage also gives YES.
                if(((Enum) entries.get(i)).getDatabaseValue().equalsIgnoreCase(dbValue))
                {
                    return (Enum) entries.get(i);
                }
            }
            // Thrown for any non-blank string that matches no constant, e.g. "Y".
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

/*
 * Defines start units (Day, Month, None, Week), each with a parse key, a database code and display
 * text. Every instance registers itself in a shared static list under the next ordinal, keeping
 * the ordinal equal to its list index. Lookups by either string walk that list case-insensitively,
 * and readResolve uses the ordinal to restore the shared instance after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmStartUnitEnumeration$Enum implements Serializable
{
	/**
	 * Has to be declared before the constants. Otherwise the list would still be null when the
	 * constructor adds to it during class initialization.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	private final int ordinal;
	/**
	 * The ordinals follow this order (DAY 0, MONTH 1, NONE 2, WEEK 3), and there is no YEAR entry
	 * here.
	 */
	public static final PmStartUnitEnumeration$Enum DAY = new PmStartUnitEnumeration$Enum("Day", "DAY", "Day");
	public static final PmStartUnitEnumeration$Enum MONTH = new PmStartUnitEnumeration$Enum("Month", "MONTH", "Month");
	public static final PmStartUnitEnumeration$Enum NONE = new PmStartUnitEnumeration$Enum("None", "NONE", "None");
	public static final PmStartUnitEnumeration$Enum WEEK = new PmStartUnitEnumeration$Enum("Week", "WEEK", "Week");
	private String value;
	private String dbValue;
	private String displayText;

	private PmStartUnitEnumeration$Enum(String value, String dbValue, String displayText)
	{
		ordinal = nextOrdinal++;
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static PmStartUnitEnumeration$Enum parseDatabaseString(String dbString)
		throws ParseFailure
	{
		// A null or empty code returns null, and a code outside the list, such as "YEAR", throws
		// ParseFailure.
		if(dbString == null || dbString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmStartUnitEnumeration$Enum e = (PmStartUnitEnumeration$Enum)entries.get(i);
			if(e.getDatabaseValue().equalsIgnoreCase(dbString))
				return e;
		}

		throw new ParseFailure("Illegal Database Value");
	}

	public static PmStartUnitEnumeration$Enum parseString(String enumString)
		throws ParseFailure
	{
		if(enumString == null || enumString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmStartUnitEnumeration$Enum e = (PmStartUnitEnumeration$Enum)entries.get(i);
			// The first match ignoring case wins, so "week" returns WEEK.
			if(e.getValue().equalsIgnoreCase(enumString))
				return e;
		}

		throw new ParseFailure("Illegal Value");
	}

	private Object readResolve()
	{
		// Maps a deserialized copy to the shared instance with the same ordinal.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o)
	{
		// Compares by ordinal: DAY compared with NONE gives 0 - 2 = -2.
		return ordinal - ((PmStartUnitEnumeration$Enum)o).ordinal;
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

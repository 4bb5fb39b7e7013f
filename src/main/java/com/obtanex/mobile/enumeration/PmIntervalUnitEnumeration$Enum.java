/*
 * Defines a fixed set of interval units (Day, Month, None, Week, Year), each holding a parse key,
 * a database code and display text. Each constructor call appends the new instance to a shared
 * static list and takes the next ordinal, so an ordinal always equals that instance's index in the
 * list. Both parse methods scan the list, and readResolve uses the ordinal to map a deserialized
 * copy back to the shared instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmIntervalUnitEnumeration$Enum implements Serializable
{
	/**
	 * Must stay declared above the constants, because static initializers run in text order and
	 * the constructor appends to this list.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	private final int ordinal;
	/**
	 * Declaration order fixes the ordinals (DAY 0, MONTH 1, NONE 2, WEEK 3, YEAR 4), and both
	 * compareTo and readResolve depend on them.
	 */
	public static final PmIntervalUnitEnumeration$Enum DAY = new PmIntervalUnitEnumeration$Enum("Day", "DAY", "Day");
	public static final PmIntervalUnitEnumeration$Enum MONTH = new PmIntervalUnitEnumeration$Enum("Month", "MONTH", "Month");
	public static final PmIntervalUnitEnumeration$Enum NONE = new PmIntervalUnitEnumeration$Enum("None", "NONE", "None");
	public static final PmIntervalUnitEnumeration$Enum WEEK = new PmIntervalUnitEnumeration$Enum("Week", "WEEK", "Week");
	public static final PmIntervalUnitEnumeration$Enum YEAR = new PmIntervalUnitEnumeration$Enum("Year", "YEAR", "Year");
	private String value;
	private String dbValue;
	private String displayText;

	private PmIntervalUnitEnumeration$Enum(String value, String dbValue, String displayText)
	{
		ordinal = nextOrdinal++;
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static PmIntervalUnitEnumeration$Enum parseDatabaseString(String dbString)
		throws ParseFailure
	{
		// Null or empty input returns null instead of failing, while a code that matches no entry
		// throws ParseFailure.
		if(dbString == null || dbString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmIntervalUnitEnumeration$Enum e = (PmIntervalUnitEnumeration$Enum)entries.get(i);
			if(e.getDatabaseValue().equalsIgnoreCase(dbString))
				return e;
		}

		throw new ParseFailure("Illegal Database Value");
	}

	public static PmIntervalUnitEnumeration$Enum parseString(String enumString)
		throws ParseFailure
	{
		if(enumString == null || enumString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmIntervalUnitEnumeration$Enum e = (PmIntervalUnitEnumeration$Enum)entries.get(i);
			// The match ignores case, so "month" and "MONTH" both return MONTH.
			if(e.getValue().equalsIgnoreCase(enumString))
				return e;
		}

		throw new ParseFailure("Illegal Value");
	}

	private Object readResolve()
	{
		// Returns the list entry at the stored ordinal, so a deserialized object is replaced by
		// the shared constant and == comparisons still hold.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o)
	{
		// Orders by declaration order: MONTH compared with WEEK gives 1 - 3 = -2.
		return ordinal - ((PmIntervalUnitEnumeration$Enum)o).ordinal;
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

/*
 * Defines whether something is a position part, with parse keys in underscore form and database
 * codes that use spaces ("NOT POSITION PART", "POSITION PART"). The constructor registers each
 * instance in a shared static list so that its ordinal equals its index. Parsing walks that list
 * ignoring case, and readResolve returns the shared instance by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PositionPartEnumeration$Enum implements Serializable
{
	/**
	 * Must precede the constants, because the constructor adds each one to this list during static
	 * initialization.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	private final int ordinal;
	/**
	 * NOT_A_POSITION_PART gets ordinal 0 and POSITION_PART gets ordinal 1.
	 */
	public static final PositionPartEnumeration$Enum NOT_A_POSITION_PART = new PositionPartEnumeration$Enum("NOT_A_POSITION_PART", "NOT POSITION PART", "Not a Position Part");
	public static final PositionPartEnumeration$Enum POSITION_PART = new PositionPartEnumeration$Enum("POSITION_PART", "POSITION PART", "Position Part");
	private String value;
	private String dbValue;
	private String displayText;

	private PositionPartEnumeration$Enum(String value, String dbValue, String displayText)
	{
		ordinal = nextOrdinal++;
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static PositionPartEnumeration$Enum parseDatabaseString(String dbString)
		throws ParseFailure
	{
		if(dbString == null || dbString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PositionPartEnumeration$Enum e = (PositionPartEnumeration$Enum)entries.get(i);
			// Whole-string match ignoring case: "position part" gives POSITION_PART, but
			// "POSITION_PART" with an underscore throws.
			if(e.getDatabaseValue().equalsIgnoreCase(dbString))
				return e;
		}

		throw new ParseFailure("Illegal Database Value");
	}

	public static PositionPartEnumeration$Enum parseString(String enumString)
		throws ParseFailure
	{
		// A null or empty key returns null. Otherwise the key must equal one of the underscore
		// names, ignoring case.
		if(enumString == null || enumString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PositionPartEnumeration$Enum e = (PositionPartEnumeration$Enum)entries.get(i);
			if(e.getValue().equalsIgnoreCase(enumString))
				return e;
		}

		throw new ParseFailure("Illegal Value");
	}

	private Object readResolve()
	{
		// Looks up the shared instance by ordinal so that deserialized values remain identical to
		// the constants.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o)
	{
		return ordinal - ((PositionPartEnumeration$Enum)o).ordinal;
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

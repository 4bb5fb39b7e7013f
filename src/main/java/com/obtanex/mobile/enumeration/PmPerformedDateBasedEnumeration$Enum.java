/*
 * Defines a yes/no choice whose database codes are "N" and "Y" and whose parse keys are "No" and
 * "Yes". The constructor registers each instance in a shared static list at the next ordinal, so
 * list index and ordinal always agree. Parsing scans that list case-insensitively, and readResolve
 * swaps a deserialized copy for the shared instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmPerformedDateBasedEnumeration$Enum implements Serializable
{
	/**
	 * Static initializers run top to bottom, so this list and the counter must come before the
	 * constants that the constructor adds to them.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	private final int ordinal;
	/**
	 * NO gets ordinal 0 and YES gets 1, so NO sorts before YES.
	 */
	public static final PmPerformedDateBasedEnumeration$Enum NO = new PmPerformedDateBasedEnumeration$Enum("No", "N", "No");
	public static final PmPerformedDateBasedEnumeration$Enum YES = new PmPerformedDateBasedEnumeration$Enum("Yes", "Y", "Yes");
	private String value;
	private String dbValue;
	private String displayText;

	private PmPerformedDateBasedEnumeration$Enum(String value, String dbValue, String displayText)
	{
		ordinal = nextOrdinal++;
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static PmPerformedDateBasedEnumeration$Enum parseDatabaseString(String dbString)
		throws ParseFailure
	{
		// Empty or null input returns null, and an unknown code such as "X" throws ParseFailure.
		if(dbString == null || dbString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmPerformedDateBasedEnumeration$Enum e = (PmPerformedDateBasedEnumeration$Enum)entries.get(i);
			// Case-insensitive, so "y" parses to YES.
			if(e.getDatabaseValue().equalsIgnoreCase(dbString))
				return e;
		}

		throw new ParseFailure("Illegal Database Value");
	}

	public static PmPerformedDateBasedEnumeration$Enum parseString(String enumString)
		throws ParseFailure
	{
		if(enumString == null || enumString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmPerformedDateBasedEnumeration$Enum e = (PmPerformedDateBasedEnumeration$Enum)entries.get(i);
			if(e.getValue().equalsIgnoreCase(enumString))
				return e;
		}

		throw new ParseFailure("Illegal Value");
	}

	private Object readResolve()
	{
		// Returns the registered instance at this ordinal, so deserialization never yields a
		// second YES or NO.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o)
	{
		return ordinal - ((PmPerformedDateBasedEnumeration$Enum)o).ordinal;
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

/*
 * Defines two action types whose parse keys ("ROUND_ACTION", "SEPARATE_ACTION") differ from their
 * database codes ("ActiveRound", "ActiveSeparate"). Each instance joins a shared static list at an
 * index equal to its ordinal. Parsing searches that list by one string or the other, ignoring
 * case, and readResolve restores the shared instance by ordinal.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PmTypeEnumeration$Enum implements Serializable
{
	/**
	 * Declared ahead of the constants so it exists before the constructor appends to it.
	 */
	private static List entries = new ArrayList();
	private static int nextOrdinal = 0;
	private final int ordinal;
	/**
	 * ROUND_ACTION takes ordinal 0 and SEPARATE_ACTION takes 1.
	 */
	public static final PmTypeEnumeration$Enum ROUND_ACTION = new PmTypeEnumeration$Enum("ROUND_ACTION", "ActiveRound", "Round Action");
	public static final PmTypeEnumeration$Enum SEPARATE_ACTION = new PmTypeEnumeration$Enum("SEPARATE_ACTION", "ActiveSeparate", "Separate Action");
	private String value;
	private String dbValue;
	private String displayText;

	private PmTypeEnumeration$Enum(String value, String dbValue, String displayText)
	{
		ordinal = nextOrdinal++;
		this.value = value;
		this.dbValue = dbValue;
		this.displayText = displayText;
		entries.add(this);
	}

	public static PmTypeEnumeration$Enum parseDatabaseString(String dbString)
		throws ParseFailure
	{
		// Null or empty yields null, and an unmatched code throws ParseFailure.
		if(dbString == null || dbString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmTypeEnumeration$Enum e = (PmTypeEnumeration$Enum)entries.get(i);
			// Only the database code is checked here, so "activeround" gives ROUND_ACTION while
			// "ROUND_ACTION" fails.
			if(e.getDatabaseValue().equalsIgnoreCase(dbString))
				return e;
		}

		throw new ParseFailure("Illegal Database Value");
	}

	public static PmTypeEnumeration$Enum parseString(String enumString)
		throws ParseFailure
	{
		if(enumString == null || enumString.length() == 0)
			return null;
		for(int i = 0; i < entries.size(); i++)
		{
			PmTypeEnumeration$Enum e = (PmTypeEnumeration$Enum)entries.get(i);
			// Only the parse key is checked, so "ActiveRound" finds no match and throws.
			if(e.getValue().equalsIgnoreCase(enumString))
				return e;
		}

		throw new ParseFailure("Illegal Value");
	}

	private Object readResolve()
	{
		// Returns the registered instance for this ordinal in place of the deserialized copy.
		return entries.get(ordinal);
	}

	public final int compareTo(Object o)
	{
		return ordinal - ((PmTypeEnumeration$Enum)o).ordinal;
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

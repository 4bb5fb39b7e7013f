/*
 * Defines the lifecycle stage constants, each holding a program value, a database code and display
 * text, and turns strings back into them. Every constructor call appends the constant to a shared
 * static list while the ordinal counter advances, so ordinal and list index stay equal. The two
 * parse methods search the list by value or by database code, and readResolve indexes it by
 * ordinal to replace a deserialized copy with the registered instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InvPartLifecycleStageEnumeration$Enum implements Serializable 
{
		private InvPartLifecycleStageEnumeration$Enum(String val,String dbVal,String dispText)
		{
			value = val;
			dbValue = dbVal;
			displayText = dispText;
			InvPartLifecycleStageEnumeration$Enum res;
			res = this;
			// Five constants give indices and ordinals 0 to 4 in declaration order: DECLINE,
			// DEVELOPMENT, EXPIRED, INTRODUCTION, MATURE.
			entries.add(res);
		}

		public final int compareTo(Object obj)
		{
			// Follows declaration order, e.g. MATURE against DECLINE gives 4 - 0 = 4 and
			// DEVELOPMENT against EXPIRED gives 1 - 2 = -1.
			return ordinal - ((InvPartLifecycleStageEnumeration$Enum)obj).ordinal;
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
		
		public static InvPartLifecycleStageEnumeration$Enum parseDatabaseString(String s) throws ParseFailure
		{
			// Null or empty input returns null instead of throwing.
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartLifecycleStageEnumeration$Enum _lenum = (InvPartLifecycleStageEnumeration$Enum)entries.get(i);
				// Each database code is the program value in upper case, and matching ignores
				// case, so "expired" parses the same way here and in parseString.
				if(_lenum.getDatabaseValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Database Value");
		}
	
		public static InvPartLifecycleStageEnumeration$Enum parseString(String s) throws ParseFailure
		{
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartLifecycleStageEnumeration$Enum _lenum = (InvPartLifecycleStageEnumeration$Enum)entries.get(i);
				if(_lenum.getValue().equalsIgnoreCase(s))
					return _lenum;
			}

			// Reached when no value matches, e.g. "Growth" or a value with trailing spaces, since
			// equalsIgnoreCase compares whole strings.
			throw new ParseFailure("Illegal Value");
		}

		private Object readResolve()
		{
			// Ordinal 3 maps back to INTRODUCTION, keeping == comparisons valid after
			// deserialization.
			return entries.get(ordinal);
		}

		private final int ordinal = nextOrdinal++;
		/**
		 * Must precede the constants, since static initializers run in text order and the
		 * constructor appends here.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		private String value;
		private String dbValue;
		private String displayText;
	
		public static final InvPartLifecycleStageEnumeration$Enum DECLINE = new InvPartLifecycleStageEnumeration$Enum("Decline","DECLINE", "Decline");
		public static final InvPartLifecycleStageEnumeration$Enum DEVELOPMENT = new InvPartLifecycleStageEnumeration$Enum("Development","DEVELOPMENT", "Development");
		public static final InvPartLifecycleStageEnumeration$Enum EXPIRED = new InvPartLifecycleStageEnumeration$Enum("Expired","EXPIRED", "Expired");
		public static final InvPartLifecycleStageEnumeration$Enum INTRODUCTION = new InvPartLifecycleStageEnumeration$Enum("Introduction","INTRODUCTION", "Introduction");
		public static final InvPartLifecycleStageEnumeration$Enum MATURE = new InvPartLifecycleStageEnumeration$Enum("Mature","MATURE", "Mature");
         
}

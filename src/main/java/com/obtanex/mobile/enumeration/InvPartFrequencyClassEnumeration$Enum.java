/*
 * Defines the frequency class constants, each holding a program value, a database code and display
 * text, and turns strings back into them. Each constructor call appends the new constant to a
 * shared static list while its ordinal counts up in step, so index and ordinal stay equal. The
 * parse methods search that list, and readResolve uses the ordinal as an index into it so that a
 * deserialized copy is swapped for the registered instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InvPartFrequencyClassEnumeration$Enum implements Serializable 
{
		private InvPartFrequencyClassEnumeration$Enum(String val,String dbVal,String dispText)
		{
			value = val;
			dbValue = dbVal;
			displayText = dispText;
			InvPartFrequencyClassEnumeration$Enum res;
			res = this;
			// Append order matches ordinal order: FAST_MOVER at 0, MEDIUM_MOVER at 1, SLOW_MOVER
			// at 2.
			entries.add(res);
		}

		public final int compareTo(Object obj)
		{
			// Declaration order decides, e.g. SLOW_MOVER against FAST_MOVER gives 2 - 0 = 2.
			return ordinal - ((InvPartFrequencyClassEnumeration$Enum)obj).ordinal;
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
		
		public static InvPartFrequencyClassEnumeration$Enum parseDatabaseString(String s) throws ParseFailure
		{
			// Null or empty input yields null, not a ParseFailure.
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartFrequencyClassEnumeration$Enum _lenum = (InvPartFrequencyClassEnumeration$Enum)entries.get(i);
				// Database codes contain a space, so "fast mover" finds FAST_MOVER while
				// "FastMover" reaches the throw.
				if(_lenum.getDatabaseValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Database Value");
		}
	
		public static InvPartFrequencyClassEnumeration$Enum parseString(String s) throws ParseFailure
		{
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartFrequencyClassEnumeration$Enum _lenum = (InvPartFrequencyClassEnumeration$Enum)entries.get(i);
				// Program values have no space, so "mediummover" finds MEDIUM_MOVER and "MEDIUM
				// MOVER" reaches the throw.
				if(_lenum.getValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Value");
		}
	
		private Object readResolve()
		{
			// Returns the instance registered under the stored ordinal, so after deserialization
			// == comparisons with the constants still hold.
			return entries.get(ordinal);
		}
	
		private final int ordinal = nextOrdinal++;
		/**
		 * Must be declared before the constants, since static initializers run in text order and
		 * the constructor appends to this list.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		private String value;
		private String dbValue;
		private String displayText;
	
		public static final InvPartFrequencyClassEnumeration$Enum FAST_MOVER = new InvPartFrequencyClassEnumeration$Enum("FastMover","FAST MOVER","Fast Mover");
		public static final InvPartFrequencyClassEnumeration$Enum MEDIUM_MOVER = new InvPartFrequencyClassEnumeration$Enum("MediumMover","MEDIUM MOVER","Medium Mover");
		public static final InvPartFrequencyClassEnumeration$Enum SLOW_MOVER = new InvPartFrequencyClassEnumeration$Enum("SlowMover","SLOW MOVER","Slow Mover");
 		
}

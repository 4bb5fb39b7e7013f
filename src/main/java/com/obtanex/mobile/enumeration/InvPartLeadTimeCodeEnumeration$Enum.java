/*
 * Defines the lead time code constants, each holding a program value, a one-letter database code
 * and display text, and turns strings back into them. Building a constant appends it to a shared
 * static list while the ordinal counter advances in step. The parse methods search that list by
 * value or by code, and readResolve uses the ordinal to swap a deserialized copy for the
 * registered instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InvPartLeadTimeCodeEnumeration$Enum implements Serializable 
{
		private InvPartLeadTimeCodeEnumeration$Enum(String val,String dbVal,String dispText)
		{
			value = val;
			dbValue = dbVal;
			displayText = dispText;
			InvPartLeadTimeCodeEnumeration$Enum res;
			res = this;
			// MANUFACTURED is appended at index 0 with ordinal 0 and PURCHASED at 1 with 1;
			// readResolve depends on the two agreeing.
			entries.add(res);
		}
		
        public final int compareTo(Object obj)
		{
			// PURCHASED against MANUFACTURED gives 1 - 0 = 1; a wrong argument type fails the
			// cast.
			return ordinal - ((InvPartLeadTimeCodeEnumeration$Enum)obj).ordinal;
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
		
		public static InvPartLeadTimeCodeEnumeration$Enum parseDatabaseString(String s) throws ParseFailure
		{
			// Null or empty input yields null rather than a failure.
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartLeadTimeCodeEnumeration$Enum _lenum = (InvPartLeadTimeCodeEnumeration$Enum)entries.get(i);
				// Codes are single letters matched ignoring case, so "m" gives MANUFACTURED and
				// "X" reaches the throw.
				if(_lenum.getDatabaseValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Database Value");
		}
	
		public static InvPartLeadTimeCodeEnumeration$Enum parseString(String s) throws ParseFailure
		{
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartLeadTimeCodeEnumeration$Enum _lenum = (InvPartLeadTimeCodeEnumeration$Enum)entries.get(i);
				// Only full program values match here, so "P" throws while "purchased" gives
				// PURCHASED.
				if(_lenum.getValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Value");
		}
	
		private Object readResolve()
		{
			return entries.get(ordinal);
		}
	
		private final int ordinal = nextOrdinal++;
		/**
		 * Kept above the constants because static initializers run in text order and the
		 * constructor needs this list to exist.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		private String value;
		private String dbValue;
		private String displayText;
	
		public static final InvPartLeadTimeCodeEnumeration$Enum MANUFACTURED = new InvPartLeadTimeCodeEnumeration$Enum("MANUFACTURED","M","Manufactured");
		public static final InvPartLeadTimeCodeEnumeration$Enum PURCHASED = new InvPartLeadTimeCodeEnumeration$Enum("PURCHASED","P","Purchased");

}

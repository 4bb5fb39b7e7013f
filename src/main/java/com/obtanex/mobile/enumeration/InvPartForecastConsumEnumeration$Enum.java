/*
 * Defines the forecast consumption constants, each holding a program value, a database code and
 * display text, and turns strings back into them. Each constant appends itself to a shared static
 * list as it is built, and its ordinal counts up in the same order, so list index and ordinal
 * agree. Both parse methods scan that list, and deserialization looks up the ordinal in it to hand
 * back the registered instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InvPartForecastConsumEnumeration$Enum implements Serializable 
{
		private InvPartForecastConsumEnumeration$Enum(String val,String dbVal,String dispText)
		{
			value = val;
			dbValue = dbVal;
			displayText = dispText;
			InvPartForecastConsumEnumeration$Enum res;
			res = this;
			// The list index has to equal the ordinal because readResolve looks constants up by
			// it: NO_ONLINE_CONSUMPTION lands at index 0 with ordinal 0, ONLINE_CONSUMPTION at 1
			// with 1.
			entries.add(res);
		}

		public final int compareTo(Object obj)
		{
			// Orders by declaration: ONLINE_CONSUMPTION compared with NO_ONLINE_CONSUMPTION gives
			// 1 - 0 = 1. An argument of another type fails the cast.
			return ordinal - ((InvPartForecastConsumEnumeration$Enum)obj).ordinal;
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
		
		public static InvPartForecastConsumEnumeration$Enum parseDatabaseString(String s) throws ParseFailure
		{
			// Null or empty input returns null instead of throwing, so callers must allow a null
			// result.
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartForecastConsumEnumeration$Enum _lenum = (InvPartForecastConsumEnumeration$Enum)entries.get(i);
				// Whole-string match that ignores case, so "forecast" finds ONLINE_CONSUMPTION and
				// never matches "NOFORECAST".
				if(_lenum.getDatabaseValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Database Value");
		}
	
		public static InvPartForecastConsumEnumeration$Enum parseString(String s) throws ParseFailure
		{
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InvPartForecastConsumEnumeration$Enum _lenum = (InvPartForecastConsumEnumeration$Enum)entries.get(i);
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
		 * These statics must stay above the constants. Static initializers run in text order, so
		 * moving them below would leave entries null in the constructor and reset nextOrdinal to 0
		 * afterwards.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		private String value;
		private String dbValue;
		private String displayText;
	
		public static final InvPartForecastConsumEnumeration$Enum NO_ONLINE_CONSUMPTION = new InvPartForecastConsumEnumeration$Enum("NO_ONLINE_CONSUMPTION","NOFORECAST","No Online Consumption");
		public static final InvPartForecastConsumEnumeration$Enum ONLINE_CONSUMPTION = new InvPartForecastConsumEnumeration$Enum("ONLINE_CONSUMPTION","FORECAST","Online Consumption");
		
}

/*
 * Wraps the forecast consumption constants in an EnumRecord field, so a record can hold one of
 * them, set it from its program value string and print it back.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InvPartForecastConsumEnumeration extends EnumRecord
{
	
		private InvPartForecastConsumEnumeration(ParameterInfo info) 
		{
			super(info);
		}

		public InvPartForecastConsumEnumeration() 
		{		
		}

		@Override
		protected final DataField createSibling(ParameterInfo info)
		{
			// Builds another field of this type through the private constructor, passing the
			// ParameterInfo to the base class.
			return new InvPartForecastConsumEnumeration(info);
		}

		@Override
		public final void setStringValue(String s) throws ParseFailure 
		{
			try 
			{
				// Matches the program value, not the database code, so "online_consumption"
				// succeeds and "FORECAST" fails; null or empty stores null. A failed parse skips
				// the assignment, the cache clear and the flag.
				value = InvPartForecastConsumEnumeration$Enum.parseString(s);
				clearCachedValue();
				super.addFlag(4);
			}
			catch(ParseFailure parsefailure)
			{
				throwIllegalValue(s);
			}
		}
		
		@Override
		public final String toString()
		{
			InvPartForecastConsumEnumeration$Enum _lenum = (InvPartForecastConsumEnumeration$Enum)getValue();
			// Prints the program value, e.g. "ONLINE_CONSUMPTION", or null when no constant is
			// held.
			return _lenum != null ? _lenum.getValue() : null;
		}
		public static final InvPartForecastConsumEnumeration$Enum noOnlineConsumption = InvPartForecastConsumEnumeration$Enum.NO_ONLINE_CONSUMPTION;
		public static final InvPartForecastConsumEnumeration$Enum onlineConsumption = InvPartForecastConsumEnumeration$Enum.ONLINE_CONSUMPTION;
}

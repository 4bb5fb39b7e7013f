/*
 * Wraps the frequency class constants in an EnumRecord field that can be set from a program value
 * string and printed back as one.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InvPartFrequencyClassEnumeration extends EnumRecord
{
		private InvPartFrequencyClassEnumeration(ParameterInfo info) 
		{
			super(info);
		}
		
		public InvPartFrequencyClassEnumeration() 
		{		
		}

		@Override
		protected final DataField createSibling(ParameterInfo info)
		{
			// Creates another field of this type via the private constructor, handing the
			// ParameterInfo to the base class.
			return new InvPartFrequencyClassEnumeration(info);
		}

		@Override
		public final void setStringValue(String s) throws ParseFailure 
		{
			try 
			{
				// Parses by program value, so "slowmover" is accepted and the database form "SLOW
				// MOVER" is rejected. Null or empty stores null and still clears the cache and
				// adds the flag.
				value = InvPartFrequencyClassEnumeration$Enum.parseString(s);
				clearCachedValue();
				super.addFlag(4);
			}
			catch(ParseFailure parsefailure)
			{
				// Reached only on a failed parse, before the field was assigned, so the old value
				// stays.
				throwIllegalValue(s);
			}
		}
		
		@Override
		public final String toString()
		{
			InvPartFrequencyClassEnumeration$Enum _lenum = (InvPartFrequencyClassEnumeration$Enum)getValue();
			// Gives the program value, e.g. "FastMover", or null when the field holds none.
			return _lenum != null ? _lenum.getValue() : null;
		}
		public static final InvPartFrequencyClassEnumeration$Enum fastMover = InvPartFrequencyClassEnumeration$Enum.FAST_MOVER;
		public static final InvPartFrequencyClassEnumeration$Enum mediumMover = InvPartFrequencyClassEnumeration$Enum.MEDIUM_MOVER;
		public static final InvPartFrequencyClassEnumeration$Enum slowMover = InvPartFrequencyClassEnumeration$Enum.SLOW_MOVER;
}

/*
 * Wraps the lifecycle stage constants in an EnumRecord field that is set from a program value
 * string and printed as one. Only setStringValue and toString are specialised here, and the static
 * fields below are aliases for the constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InvPartLifecycleStageEnumeration extends EnumRecord
{
		private InvPartLifecycleStageEnumeration(ParameterInfo info)
		{
			super(info);
		}
		
		public InvPartLifecycleStageEnumeration()
		{		
		}

		@Override
		protected final DataField createSibling(ParameterInfo info)
		{
			// Produces another field of this type from the given ParameterInfo through the private
			// constructor.
			return new InvPartLifecycleStageEnumeration(info);
		}
		
		@Override
		public final void setStringValue(String s) throws ParseFailure
		{
			try 
			{
				// Matching ignores case, so "MATURE" or "mature" both store MATURE. Null or empty
				// stores null, and the cache is still cleared and the flag added.
				value = InvPartLifecycleStageEnumeration$Enum.parseString(s);
				clearCachedValue();
				super.addFlag(4);
			}
			catch(ParseFailure parsefailure) 
			{
				// Parsing threw before the assignment, so the field keeps its old value and the
				// flag is not added.
				throwIllegalValue(s);
			}
		}
		
		@Override
		public final String toString()
		{
			InvPartLifecycleStageEnumeration$Enum _lenum = (InvPartLifecycleStageEnumeration$Enum)getValue();
			// Returns the program value, e.g. "Introduction", or null when no stage is held.
			return _lenum != null ? _lenum.getValue() : null;
		}
		/**
		 * Aliases for the constants in the companion class; they are the same instances, so ==
		 * with either name holds.
		 */
		public static final InvPartLifecycleStageEnumeration$Enum decline = InvPartLifecycleStageEnumeration$Enum.DECLINE;
		public static final InvPartLifecycleStageEnumeration$Enum development = InvPartLifecycleStageEnumeration$Enum.DEVELOPMENT;
		public static final InvPartLifecycleStageEnumeration$Enum expired = InvPartLifecycleStageEnumeration$Enum.EXPIRED;
		public static final InvPartLifecycleStageEnumeration$Enum introduction = InvPartLifecycleStageEnumeration$Enum.INTRODUCTION;
		public static final InvPartLifecycleStageEnumeration$Enum mature = InvPartLifecycleStageEnumeration$Enum.MATURE;
		
		
}

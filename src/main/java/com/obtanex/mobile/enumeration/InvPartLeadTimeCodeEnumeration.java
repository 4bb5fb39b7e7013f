/*
 * Wraps the lead time code constants in an EnumRecord field set from and printed as the program
 * value.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InvPartLeadTimeCodeEnumeration extends EnumRecord
{
		private InvPartLeadTimeCodeEnumeration(ParameterInfo info) 
		{
			super(info);
		}
		
		public InvPartLeadTimeCodeEnumeration() 
		{		
		}

		@Override
		protected final DataField createSibling(ParameterInfo info)
		{
			// Returns another field of this type built from the given ParameterInfo.
			return new InvPartLeadTimeCodeEnumeration(info);
		}

		@Override
		public final void setStringValue(String s) throws ParseFailure 
		{
			try 
			{
				// Accepts "manufactured" in any case but not the code "M"; null or empty stores
				// null.
				value = InvPartLeadTimeCodeEnumeration$Enum.parseString(s);
				clearCachedValue();
				super.addFlag(4);
			}
			catch(ParseFailure parsefailure)
			{
				// Only runs when parsing failed, before assignment, so the field keeps its
				// previous value.
				throwIllegalValue(s);
			}
		}
		
		@Override
		public final String toString()
		{
			InvPartLeadTimeCodeEnumeration$Enum _lenum = (InvPartLeadTimeCodeEnumeration$Enum)getValue();
			// Yields "MANUFACTURED" or "PURCHASED", or null when empty.
			return _lenum != null ? _lenum.getValue() : null;
		}
		public static final InvPartLeadTimeCodeEnumeration$Enum manufactured = InvPartLeadTimeCodeEnumeration$Enum.MANUFACTURED;
		public static final InvPartLeadTimeCodeEnumeration$Enum purchased = InvPartLeadTimeCodeEnumeration$Enum.PURCHASED;
}

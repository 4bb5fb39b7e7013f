/*
 * Wraps the inventory flag constants in an EnumRecord field set from and printed as a program
 * value string.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class InventoryFlagEnumeration extends EnumRecord 
{

		private InventoryFlagEnumeration(ParameterInfo info) 
		{
			super(info);
		}

		public InventoryFlagEnumeration() 
		{		
		}

		@Override
		protected final DataField createSibling(ParameterInfo info) 
		{
			// Returns another field of this type built from the given ParameterInfo.
			return new InventoryFlagEnumeration(info);
		}

		@Override
		public final void setStringValue(String s) throws ParseFailure 
		{
			try 
			{
				// Accepts "no_inventory_part" in any case but not the code "N"; null or empty
				// stores null.
				value = InventoryFlagEnumeration$Enum.parseString(s);
				clearCachedValue();
				super.addFlag(4);
			}
			catch(ParseFailure parsefailure)
			{
				// Reached only when parsing failed, so the field keeps its previous value.
				throwIllegalValue(s);
			}
		}

		@Override
		public final String toString()
		{
			InventoryFlagEnumeration$Enum _lenum = (InventoryFlagEnumeration$Enum)getValue();
			// Yields "INVENTORY_PART" or "NO_INVENTORY_PART", or null when empty.
			return _lenum != null ? _lenum.getValue() : null;
		}
		public static final InventoryFlagEnumeration$Enum inventoryPart = InventoryFlagEnumeration$Enum.INVENTORY_PART;
		public static final InventoryFlagEnumeration$Enum noInventoryPart = InventoryFlagEnumeration$Enum.NO_INVENTORY_PART;
				
}

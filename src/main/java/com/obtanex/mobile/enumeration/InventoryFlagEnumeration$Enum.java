/*
 * Defines the inventory flag constants, each holding a program value, a one-letter database code
 * and display text, and turns strings back into them. Each constructor call appends the constant
 * to a shared static list as the ordinal counter advances, so ordinal and index agree. Parsing
 * searches that list, and readResolve indexes it by ordinal to return the registered instance
 * after deserialization.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class InventoryFlagEnumeration$Enum implements Serializable
{
		private InventoryFlagEnumeration$Enum(String val,String dbVal,String dispText)
		{
			value = val;
			dbValue = dbVal;
			displayText = dispText;
			InventoryFlagEnumeration$Enum _lenum;
			_lenum = this;
			// INVENTORY_PART lands at index 0 with ordinal 0 and NO_INVENTORY_PART at 1 with 1.
			entries.add(_lenum);
		}

		public final int compareTo(Object obj)
		{
			// NO_INVENTORY_PART against INVENTORY_PART gives 1 - 0 = 1.
			return ordinal - ((InventoryFlagEnumeration$Enum)obj).ordinal;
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

		public static InventoryFlagEnumeration$Enum parseDatabaseString(String s) throws ParseFailure
		{
			// Null or empty input yields null instead of a failure.
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InventoryFlagEnumeration$Enum _lenum = (InventoryFlagEnumeration$Enum)entries.get(i);
				// Single-letter codes matched ignoring case, so "y" gives INVENTORY_PART and "N"
				// gives NO_INVENTORY_PART.
				if(_lenum.getDatabaseValue().equalsIgnoreCase(s))
					return _lenum;
			}

			throw new ParseFailure("Illegal Database Value");
		}

		public static InventoryFlagEnumeration$Enum parseString(String s) throws ParseFailure
		{
			if(s == null || s.length() == 0)
				return null;
			for(int i = 0; i < entries.size(); i++)
			{
				InventoryFlagEnumeration$Enum _lenum = (InventoryFlagEnumeration$Enum)entries.get(i);
				// Only program values match here, so "Y" throws and "inventory_part" gives
				// INVENTORY_PART.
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
		 * constructor adds to this list.
		 */
		private static List entries = new ArrayList();
		private static int nextOrdinal = 0;
		private String value;
		private String dbValue;
		private String displayText;
	
		public static final InventoryFlagEnumeration$Enum INVENTORY_PART = new InventoryFlagEnumeration$Enum("INVENTORY_PART","Y","Inventory Part");
		public static final InventoryFlagEnumeration$Enum NO_INVENTORY_PART = new InventoryFlagEnumeration$Enum("NO_INVENTORY_PART","N","No Inventory Part");
				
		
}

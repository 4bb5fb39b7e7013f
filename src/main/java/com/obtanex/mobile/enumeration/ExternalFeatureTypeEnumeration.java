/*
 * Models an external feature type field whose value is one of three nested Enum constants: APK, EE
 * and WEB. Input text reaches Enum.parseString through setStringValue, and toString reports the
 * stored constant's code. The public static fields on the outer class alias those constants, with
 * excluded pointing at the same instance as ee. The nested class registers each constant in a
 * static list while the class initializes, giving ordinals 0, 1 and 2 in declaration order.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ExternalFeatureTypeEnumeration extends EnumRecord
{
	public static final Enum apk  = Enum.APK;
	public static final Enum ee   = Enum.EE;
	public static final Enum web   = Enum.WEB;
	public static final Enum excluded = Enum.EE;
	 
	public ExternalFeatureTypeEnumeration()
	{
		super();
	}

	private ExternalFeatureTypeEnumeration(ParameterInfo info)
	{
		super(info);
	}

	@Override
	protected final DataField createSibling(ParameterInfo info)
	{
		return new ExternalFeatureTypeEnumeration(info);
	}

	@Override
	public final void setStringValue(String sv) throws ParseFailure
	{
		try
		{
			// Codes here are mixed case, but matching ignores case, so "WEB" and "web" both give
			// WEB; an empty string gives null.
			value = Enum.parseString(sv);			
			clearCachedValue();			
			super.addFlag(4);
		}
		catch (ParseFailure pf)
		{
			// Only a ParseFailure from an unknown code lands here, e.g. "Ap". The field keeps its
			// previous value because the assignment above never ran.
			throwIllegalValue(sv);
		}
	}

	@Override
	public final String toString()
	{
		Enum aEnum = (Enum)getValue();
		return aEnum == null ? null : aEnum.getValue();
	}

	public static final class Enum implements Serializable
	{
		// Static Members
        private static List entries = new ArrayList();
        private static int nextOrdinal = 0;

        // Enumeration Variables        
        public static final Enum APK = new Enum("Apk", "APK", "APK");
        public static final Enum EE = new Enum("Ee", "EE", "EE");
        public static final Enum WEB = new Enum("Web", "WEB", "Web");

        private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        private Enum(String value, String dbValue, String displayText)
        {
            this.value = value;
            this.dbValue = dbValue;
            this.displayText = displayText;// label
            entries.add(this);
        }

        private Object readResolve()
        {
            // Returns the registered instance at this ordinal, so a deserialized WEB is the same
            // object as Enum.WEB; reordering the constants would map older serialized data to
            // different values.
            return entries.get(ordinal);
        }

        public final int compareTo(Object o)
        {
            // Difference of ordinals: WEB against APK gives 2 - 0 = 2.
            return ordinal - ((Enum) o).ordinal;
        }

        public static Enum parseDatabaseString(String dbValue) throws ParseFailure
        {
            if(dbValue == null || dbValue.length() == 0)
            {
                return null;
            }
            for(int i = 0; i < entries.size(); i++)
            {
                // Database strings are all upper case, and the comparison ignores case, so "apk"
                // and "APK" both resolve to APK.
                if(((Enum) entries.get(i)).getDatabaseValue().equalsIgnoreCase(dbValue))
                {
                    return (Enum) entries.get(i);
                }
            }
            throw new ParseFailure("Illegal Database Value");
        }

        public static Enum parseString(String value) throws ParseFailure
        {
            if(value == null || value.length() == 0)
            {
                return null;
            }
        	
            for(int i = 0; i < entries.size(); i++)
            {
                if(((Enum) entries.get(i)).getValue().equalsIgnoreCase(value))
                {
                    return (Enum) entries.get(i);
                }
            }
            throw new ParseFailure("Illegal Value");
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

        public final String toString()
        {
            return getValue();
        }
	}
}

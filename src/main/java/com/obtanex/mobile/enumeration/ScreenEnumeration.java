/*
 * Converts a field's text to one of two fixed constants and back. setStringValue resolves the text
 * through Enum.parseString, a case-insensitive search of the static entries list, and toString
 * returns the constant's value string. Constants register in entries as the nested class
 * initializes, and each one's ordinal is also its list index, which readResolve and compareTo
 * depend on.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.util.ArrayList;
import java.util.List;

public final class ScreenEnumeration extends EnumRecord
{
    /**
     * The same instances as Enum.HOME and Enum.WO, so either name works with ==.
     */
    public static final Enum home      = Enum.HOME;
    public static final Enum workOrder = Enum.WO;

    public ScreenEnumeration()
    {
    }

    /**
     * Used only by createSibling to build a field of this type for the given ParameterInfo.
     */
    private ScreenEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

// ------------------------------------
// Begin DataField interface
// ------------------------------------

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        return new ScreenEnumeration(parameterInfo);
    }

// ------------------------------------------
// Begin string value handling
// ------------------------------------------

    @Override
    public final void setStringValue(String rawValue) throws ParseFailure
    {
        // parse the value into one of the defined enumerated values
        // (null or empty gives null), store it and flag the field;
        // if it matches none of them, hand the raw value to
        // throwIllegalValue instead
        try
        {
            // A ParseFailure here skips the assignment, leaving the previous value in place and
            // skipping the cache clear and flag.
            value = Enum.parseString(rawValue);
            clearCachedValue();
            super.addFlag(4);
        }
        catch (ParseFailure e)
        {
            throwIllegalValue(rawValue);
        }
    }

    @Override
    public final String toString()
    {
        Enum o = (Enum)getValue();
        // Returns value, e.g. "Wo" for WO rather than "Work Order", so the text parses back to the
        // same constant.
        return ((o == null) ? null : o.getValue());
    }

// --------------------------------
// Begin enum class implementation
// --------------------------------

    public static final class Enum implements java.io.Serializable
    {
        /**
         * Declared before the constants so the list exists when their constructors call
         * entries.add.
         */
        private static List entries = new ArrayList();
        private static int  nextOrdinal = 0;

                       /**
                        * HOME gets 0 and WO gets 1, the same as their positions in entries.
                        */
                       private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        public        static final Enum HOME        = new Enum("Home",   "HOME",   "Home");
        public        static final Enum WO          = new Enum("Wo",     "WO",     "Work Order");

        private Enum(String value, String dbValue, String displayText)
        {
            this.value   = value;
            this.dbValue = dbValue;
            this.displayText = displayText;
            entries.add(this);
        }

        /**
         * Compares against dbValue ignoring case: "wo" gives WO. Null or "" returns null, and any
         * other text throws.
         */
        public static Enum parseDatabaseString(String rawValue) throws ParseFailure
        {
            if ((rawValue != null) && (rawValue.length() != 0))
            {
                for (int index = 0; index < entries.size(); ++index)
                {
                    Enum result = (Enum)entries.get(index);
                    if (result.getDatabaseValue().equalsIgnoreCase(rawValue))
                        return result;
                }
                throw new ParseFailure("Illegal Database Value");
            }
            return null;
        }

        /**
         * Compares against value ignoring case, so "WO" still matches "Wo". "Work Order" throws,
         * because display text is never searched.
         */
        public static Enum parseString(String rawValue) throws ParseFailure
        {
            if ((rawValue != null) && (rawValue.length() != 0))
            {
                for (int index = 0; index < entries.size(); ++index)
                {
                    Enum result = (Enum)entries.get(index);
                    if (result.getValue().equalsIgnoreCase(rawValue))
                        return result;
                }
                throw new ParseFailure("Illegal Value");
            }
            return null;
        }

        private Object readResolve()
        {
            // Replaces a deserialized object with the registered constant at the same index, so
            // only HOME and WO ever exist.
            return entries.get(ordinal);
        }

        /**
         * Declaration order: WO.compareTo(HOME) is 1 - 0 = 1.
         */
        public final int    compareTo(Object obj) { return (ordinal - ((Enum)obj).ordinal); }
        public final String getDatabaseValue()    { return dbValue;       }
        public final String getDisplayText()      { return displayText;   }
        public final String getValue()            { return value;         }
        @Override
        public final String toString()            { return getValue();    }
    }
}

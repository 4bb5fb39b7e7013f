/*
 * Maps a field's text onto one of three fixed constants and returns it as text. setStringValue
 * relies on Enum.parseString, which walks the static entries list comparing case-insensitively,
 * while toString hands back the constant's value string. Constructing each constant appends it to
 * entries and gives it the next ordinal, so the ordinal equals its list index. readResolve and
 * compareTo both depend on that.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.util.ArrayList;
import java.util.List;

public final class SecurityCheckpointMethodEnumeration extends EnumRecord
{
    /**
     * Shorter names for the same Enum instances, usable in == comparisons.
     */
    public static final Enum hardware            = Enum.HARDWARE;
    public static final Enum password            = Enum.PASSWORD;
    public static final Enum passwordAndHardware = Enum.PASSWORD_AND_HARDWARE;

    public SecurityCheckpointMethodEnumeration()
    {
    }

    /**
     * Only createSibling calls this, passing its ParameterInfo up to EnumRecord.
     */
    private SecurityCheckpointMethodEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

// ------------------------------------
// Begin DataField interface
// ------------------------------------

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        return new SecurityCheckpointMethodEnumeration(parameterInfo);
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
            // When the text matches nothing, parseString throws before the assignment, so the
            // field keeps its prior value and the next two lines do not run.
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
        // Yields the value string, e.g. "PASSWORD_AND_HARDWARE", not the display text, so it
        // parses back to the same constant.
        return ((o == null) ? null : o.getValue());
    }

// --------------------------------
// Begin enum class implementation
// --------------------------------

    public static final class Enum implements java.io.Serializable
    {
        /**
         * Has to be initialized before the constant fields below; otherwise the constructor's
         * entries.add would run against a null list.
         */
        private static List entries = new ArrayList();
        private static int  nextOrdinal = 0;

                       /**
                        * Counts up in construction order: HARDWARE 0, PASSWORD 1,
                        * PASSWORD_AND_HARDWARE 2, the same as the entries indexes.
                        */
                       private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        /**
         * value and dbValue are identical for all three constants here, so parseString and
         * parseDatabaseString accept the same text.
         */
        public        static final Enum HARDWARE               = new Enum("HARDWARE",              "HARDWARE",              "Hardware");
        public        static final Enum PASSWORD               = new Enum("PASSWORD",              "PASSWORD",              "Password");
        public        static final Enum PASSWORD_AND_HARDWARE  = new Enum("PASSWORD_AND_HARDWARE", "PASSWORD_AND_HARDWARE", "Password And Hardware");

        private Enum(String value, String dbValue, String displayText)
        {
            this.value   = value;
            this.dbValue = dbValue;
            this.displayText = displayText;
            entries.add(this);
        }

        /**
         * Searches dbValue ignoring case: "password" gives PASSWORD. Empty or null input gives
         * null, and an unknown string throws ParseFailure.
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
         * Returns the first constant whose value equals the text ignoring case, e.g. "Hardware"
         * gives HARDWARE.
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
            // Looks up the registered constant by ordinal so that a deserialized copy resolves to
            // the existing instance.
            return entries.get(ordinal);
        }

        /**
         * Subtracts ordinals: PASSWORD_AND_HARDWARE.compareTo(HARDWARE) is 2 - 0 = 2. An argument
         * of another type throws ClassCastException.
         */
        public final int    compareTo(Object obj) { return (ordinal - ((Enum)obj).ordinal); }
        public final String getDatabaseValue()    { return dbValue;       }
        public final String getDisplayText()      { return displayText;   }
        public final String getValue()            { return value;         }
        @Override
        public final String toString()            { return getValue();    }
    }
}

/*
 * Turns a field's text into one of two fixed constants and back again. setStringValue passes the
 * text to Enum.parseString, which does a case-insensitive scan of the static entries list.
 * toString returns the chosen constant's value string, so its output can be fed back in. Each Enum
 * constant adds itself to entries while the class initializes, and its ordinal doubles as its
 * index there for readResolve and compareTo.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.util.ArrayList;
import java.util.List;

public final class ScheduledStatusEnumeration extends EnumRecord
{
    /**
     * These point at the very same objects as the nested constants, so field values can be
     * compared with == against either name.
     */
    public static final Enum scheduled   = Enum.SCHEDULED;
    public static final Enum unscheduled = Enum.UNSCHEDULED;

    public ScheduledStatusEnumeration()
    {
    }

    /**
     * Reached only through createSibling, which hands its ParameterInfo on to EnumRecord.
     */
    private ScheduledStatusEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

// ------------------------------------
// Begin DataField interface
// ------------------------------------

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        return new ScheduledStatusEnumeration(parameterInfo);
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
            // If parseString throws, the assignment never happens, so the old value stays and the
            // two calls below are skipped.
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
        // Gives the parse form, e.g. "Unscheduled", not the database or display text, so the
        // result is accepted again by setStringValue.
        return ((o == null) ? null : o.getValue());
    }

// --------------------------------
// Begin enum class implementation
// --------------------------------

    public static final class Enum implements java.io.Serializable
    {
        /**
         * Must stay above the constants: static initializers run top to bottom, and each
         * constant's constructor adds itself to this list.
         */
        private static List entries = new ArrayList();
        private static int  nextOrdinal = 0;

                       /**
                        * Matches this constant's index in entries because both follow construction
                        * order: SCHEDULED is 0 and UNSCHEDULED is 1.
                        */
                       private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        public        static final Enum SCHEDULED    = new Enum("Scheduled",   "SCHEDULED",   "Scheduled");
        public        static final Enum UNSCHEDULED  = new Enum("Unscheduled", "UNSCHEDULED", "Unscheduled");

        private Enum(String value, String dbValue, String displayText)
        {
            this.value   = value;
            this.dbValue = dbValue;
            this.displayText = displayText;
            entries.add(this);
        }

        /**
         * Matches dbValue ignoring case, so "scheduled" gives SCHEDULED. Null or "" gives null,
         * and any other text throws ParseFailure.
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
         * Same scan as parseDatabaseString but against value, so "UNSCHEDULED" gives UNSCHEDULED.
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

        /**
         * Swaps a deserialized copy for the registered constant at its ordinal, keeping one
         * instance per constant so identity checks still hold.
         */
        private Object readResolve()
        {
            return entries.get(ordinal);
        }

        /**
         * Orders constants by declaration: SCHEDULED.compareTo(UNSCHEDULED) is 0 - 1 = -1. An
         * argument that is not an Enum throws ClassCastException.
         */
        public final int    compareTo(Object obj) { return (ordinal - ((Enum)obj).ordinal); }
        public final String getDatabaseValue()    { return dbValue;       }
        public final String getDisplayText()      { return displayText;   }
        public final String getValue()            { return value;         }
        @Override
        public final String toString()            { return getValue();    }
    }
}

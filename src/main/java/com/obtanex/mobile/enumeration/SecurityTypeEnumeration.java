/*
 * Turns a field's text into one of three fixed constants and back. setStringValue calls
 * Enum.parseString, which checks each registered constant's value ignoring case, and toString
 * gives back that value string. The nested class builds its constants at initialization, each
 * adding itself to entries and taking the next ordinal, and readResolve and compareTo depend on
 * ordinal matching the list position.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.util.ArrayList;
import java.util.List;

public final class SecurityTypeEnumeration extends EnumRecord
{
    /**
     * Same objects as the Enum constants, so a stored value can be tested with == against these
     * names.
     */
    public static final Enum entity  = Enum.ENTITY;
    public static final Enum feature = Enum.FEATURE;
    public static final Enum report  = Enum.REPORT;

    public SecurityTypeEnumeration()
    {
    }

    /**
     * Called from createSibling only, which supplies the ParameterInfo for EnumRecord.
     */
    private SecurityTypeEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

// ------------------------------------
// Begin DataField interface
// ------------------------------------

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        return new SecurityTypeEnumeration(parameterInfo);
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
            // On an unknown string, parseString throws before value is assigned, so the old value
            // survives and neither clearCachedValue nor addFlag runs.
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
        // Returns e.g. "REPORT" rather than "Report", the form that parseString accepts back.
        return ((o == null) ? null : o.getValue());
    }

// --------------------------------
// Begin enum class implementation
// --------------------------------

    public static final class Enum implements java.io.Serializable
    {
        /**
         * Declared ahead of the constants because field initializers run in textual order and each
         * constant adds itself here.
         */
        private static List entries = new ArrayList();
        private static int  nextOrdinal = 0;

                       /**
                        * ENTITY is 0, FEATURE 1, REPORT 2, matching the entries indexes that
                        * readResolve uses.
                        */
                       private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        public        static final Enum ENTITY     = new Enum("ENTITY",   "ENTITY",   "Entity");
        public        static final Enum FEATURE    = new Enum("FEATURE",  "FEATURE",  "Feature");
        public        static final Enum REPORT     = new Enum("REPORT",   "REPORT",   "Report");

        private Enum(String value, String dbValue, String displayText)
        {
            this.value   = value;
            this.dbValue = dbValue;
            this.displayText = displayText;
            entries.add(this);
        }

        /**
         * Checks dbValue without regard to case: "feature" gives FEATURE. Null or empty text
         * returns null, and unmatched text throws.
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
         * Searches value rather than dbValue, though for these three constants both strings are
         * the same.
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
            // Replaces a deserialized instance with the one already in entries, so each constant
            // stays a single object.
            return entries.get(ordinal);
        }

        /**
         * Declaration order: REPORT.compareTo(ENTITY) is 2 - 0 = 2. Passing anything other than an
         * Enum throws ClassCastException.
         */
        public final int    compareTo(Object obj) { return (ordinal - ((Enum)obj).ordinal); }
        public final String getDatabaseValue()    { return dbValue;       }
        public final String getDisplayText()      { return displayText;   }
        public final String getValue()            { return value;         }
        @Override
        public final String toString()            { return getValue();    }
    }
}

/*
 * Parses a field's text into one of three fixed constants and prints it back. setStringValue
 * delegates to Enum.parseString, which compares against each registered constant's value ignoring
 * case, and toString returns that value. Building each constant adds it to the static entries list
 * with the next ordinal, and readResolve and compareTo depend on the ordinal being its index in
 * that list.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

import java.util.ArrayList;
import java.util.List;

public final class SerialOperationalCondEnumeration extends EnumRecord
{
    /**
     * The same Enum instances under other names, so == works against either.
     */
    public static final Enum nonOperational = Enum.NON_OPERATIONAL;
    public static final Enum notApplicable  = Enum.NOT_APPLICABLE;
    public static final Enum operational    = Enum.OPERATIONAL;

    public SerialOperationalCondEnumeration()
    {
    }

    /**
     * Only createSibling uses this, forwarding the ParameterInfo to EnumRecord.
     */
    private SerialOperationalCondEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

// ------------------------------------
// Begin DataField interface
// ------------------------------------

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        return new SerialOperationalCondEnumeration(parameterInfo);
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
            // An unmatched string makes parseString throw before assignment, so the previous value
            // is kept and the cache clear and flag are skipped.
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
        // For NOT_APPLICABLE this gives "NotApplicable", not "NOT_APPLICABLE", which is the form
        // parseString needs to round-trip.
        return ((o == null) ? null : o.getValue());
    }

// --------------------------------
// Begin enum class implementation
// --------------------------------

    public static final class Enum implements java.io.Serializable
    {
        /**
         * Must be initialized before the constant fields, since their constructors add to it
         * during class initialization.
         */
        private static List entries = new ArrayList();
        private static int  nextOrdinal = 0;

                       /**
                        * NON_OPERATIONAL gets 0, NOT_APPLICABLE 1 and OPERATIONAL 2, matching
                        * their entries indexes.
                        */
                       private final int ordinal = nextOrdinal++;
        private String value;
        private String dbValue;
        private String displayText;

        public        static final Enum NON_OPERATIONAL = new Enum("NON_OPERATIONAL", "NON_OPERATIONAL", "Non Operational");
        /**
         * The value and dbValue differ for this constant only: parseString("NOT_APPLICABLE")
         * throws, while parseDatabaseString accepts it.
         */
        public        static final Enum NOT_APPLICABLE  = new Enum("NotApplicable",   "NOT_APPLICABLE",  "Not Applicable");
        public        static final Enum OPERATIONAL     = new Enum("OPERATIONAL",     "OPERATIONAL",     "Operational");

        private Enum(String value, String dbValue, String displayText)
        {
            this.value   = value;
            this.dbValue = dbValue;
            this.displayText = displayText;
            entries.add(this);
        }

        /**
         * Matches against dbValue ignoring case: "not_applicable" gives NOT_APPLICABLE. Null or ""
         * gives null, and anything else throws ParseFailure.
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
         * Matches against value ignoring case, so "notapplicable" gives NOT_APPLICABLE and
         * "operational" gives OPERATIONAL.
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
            // Resolves a deserialized copy to the constant registered at its ordinal, so identity
            // comparisons still work afterwards.
            return entries.get(ordinal);
        }

        /**
         * By declaration order: OPERATIONAL.compareTo(NON_OPERATIONAL) is 2 - 0 = 2. An argument
         * that is not an Enum throws ClassCastException.
         */
        public final int    compareTo(Object obj) { return (ordinal - ((Enum)obj).ordinal); }
        public final String getDatabaseValue()    { return dbValue;       }
        public final String getDisplayText()      { return displayText;   }
        public final String getValue()            { return value;         }
        @Override
        public final String toString()            { return getValue();    }
    }
}

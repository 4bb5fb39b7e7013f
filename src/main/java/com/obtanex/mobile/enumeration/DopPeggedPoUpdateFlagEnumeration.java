/*
 * Adapts the six status constants to an EnumRecord field. Text is parsed by program value into the
 * inherited value, and the constants are exposed again under lower-camel alias names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DopPeggedPoUpdateFlagEnumeration extends EnumRecord
{
    public DopPeggedPoUpdateFlagEnumeration()
    {
    }

    private DopPeggedPoUpdateFlagEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    /**
     * Returns a new field of this type built from the given parameter info.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new DopPeggedPoUpdateFlagEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Parsing precedes assignment, so invalid text leaves value unchanged and goes to
            // throwIllegalValue. Null or empty text stores null and still clears the cache and
            // adds flag 4.
            value = DopPeggedPoUpdateFlagEnumeration$Enum.parseString(s);
            super.clearCachedValue();
            super.addFlag(4);
            return;
        }
        catch(ParseFailure failure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        // Returns the program value of the held status, for example "STOPPED", or null if none is
        // held.
        DopPeggedPoUpdateFlagEnumeration$Enum current = (DopPeggedPoUpdateFlagEnumeration$Enum)getValue();
        return current != null ? current.getValue() : null;
    }

    /**
     * The aliases are declared in a different order from the $Enum constants. This does not affect
     * compareTo, which uses only the $Enum ordinals.
     */
    public static final DopPeggedPoUpdateFlagEnumeration$Enum planned;

    public static final DopPeggedPoUpdateFlagEnumeration$Enum confirmed;

    public static final DopPeggedPoUpdateFlagEnumeration$Enum released;

    public static final DopPeggedPoUpdateFlagEnumeration$Enum stopped;

    public static final DopPeggedPoUpdateFlagEnumeration$Enum received;

    public static final DopPeggedPoUpdateFlagEnumeration$Enum arrived;

    /**
     * Every alias is the same instance as its $Enum constant, so == against either name succeeds.
     */
    static 
    {
        planned = DopPeggedPoUpdateFlagEnumeration$Enum.PLANNED;
        confirmed = DopPeggedPoUpdateFlagEnumeration$Enum.CONFIRMED;
        released = DopPeggedPoUpdateFlagEnumeration$Enum.RELEASED;
        stopped = DopPeggedPoUpdateFlagEnumeration$Enum.STOPPED;
        received = DopPeggedPoUpdateFlagEnumeration$Enum.RECEIVED;
        arrived = DopPeggedPoUpdateFlagEnumeration$Enum.ARRIVED;
    }
}

/*
 * Adapts the three connection-mode constants to an EnumRecord field. Incoming text is parsed by
 * program value into the inherited value, and the constants are re-exposed under lower-camel alias
 * names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DopConnectionEnumeration extends EnumRecord
{
    public DopConnectionEnumeration()
    {
    }

    private DopConnectionEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    /**
     * Builds a new field of this same type from the given parameter info, through the private
     * constructor.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new DopConnectionEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // The parse runs before the assignment, so rejected text leaves value unchanged and is
            // passed to throwIllegalValue. Null or empty text stores null and still clears the
            // cache and adds flag 4.
            value = DopConnectionEnumeration$Enum.parseString(s);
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
        // Returns the program value of the held constant, for example "RELEASE_DOP", or null when
        // no constant is held.
        DopConnectionEnumeration$Enum current = (DopConnectionEnumeration$Enum)getValue();
        return current != null ? current.getValue() : null;
    }

    public static final DopConnectionEnumeration$Enum automaticDop;

    public static final DopConnectionEnumeration$Enum manualDop;

    public static final DopConnectionEnumeration$Enum releaseDop;

    /**
     * Each alias refers to the same instance as its $Enum constant, so == matches under either
     * name.
     */
    static 
    {
        automaticDop = DopConnectionEnumeration$Enum.AUTOMATIC_DOP;
        manualDop = DopConnectionEnumeration$Enum.MANUAL_DOP;
        releaseDop = DopConnectionEnumeration$Enum.RELEASE_DOP;
    }
}

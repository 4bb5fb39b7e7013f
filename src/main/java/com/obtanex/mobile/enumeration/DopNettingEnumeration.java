/*
 * Adapts the netting-mode constants to an EnumRecord field. Text is parsed by program value into
 * the inherited value, and lower-camel aliases are exposed for the three constants.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class DopNettingEnumeration extends EnumRecord
{
    public DopNettingEnumeration()
    {
    }

    private DopNettingEnumeration(ParameterInfo parameterinfo)
    {
        super(parameterinfo);
    }

    /**
     * Produces a new field of this type from the given parameter info.
     */
    @Override
    protected final DataField createSibling(ParameterInfo parameterinfo)
    {
        return new DopNettingEnumeration(parameterinfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Assignment happens only after a successful parse, so bad text leaves value intact
            // and is passed to throwIllegalValue. Empty or null text stores null, then clears the
            // cache and adds flag 4.
            value = DopNettingEnumeration$Enum.parseString(s);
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
        // Yields the held constant's program value, such as "NETTING", or null if none is held.
        DopNettingEnumeration$Enum current = (DopNettingEnumeration$Enum)getValue();
        return current != null ? current.getValue() : null;
    }

    public static final DopNettingEnumeration$Enum autoNetting;

    public static final DopNettingEnumeration$Enum noNetting;

    public static final DopNettingEnumeration$Enum netting;

    /**
     * The aliases are the same objects as the $Enum constants, so identity checks match under
     * either name.
     */
    static 
    {
        autoNetting = DopNettingEnumeration$Enum.AUTO_NETTING;
        noNetting = DopNettingEnumeration$Enum.NO_NETTING;
        netting = DopNettingEnumeration$Enum.NETTING;
    }
}

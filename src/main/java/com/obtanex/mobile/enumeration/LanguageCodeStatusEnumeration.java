/*
 * Wraps a language code status constant as an EnumRecord field, parsing text through
 * LanguageCodeStatusEnumeration$Enum.parseString and exposing the two constants under descriptive
 * names.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class LanguageCodeStatusEnumeration extends EnumRecord
{

    public LanguageCodeStatusEnumeration()
    {
    }

    private LanguageCodeStatusEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        // Builds a new field of this same type from the given parameter info, via the private
        // constructor.
        return new LanguageCodeStatusEnumeration(parameterInfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // If parsing fails, this assignment and the two calls after it are skipped, so the
            // stored value is unchanged; empty input stores null.
            value = LanguageCodeStatusEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
        }
        catch(ParseFailure parsefailure)
        {
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        LanguageCodeStatusEnumeration$Enum language_code_status_enum = (LanguageCodeStatusEnumeration$Enum)getValue();
        // Returns the code value, for example "A", not the display text.
        return language_code_status_enum != null ? language_code_status_enum.getValue() : null;
    }

    public static final LanguageCodeStatusEnumeration$Enum activeStatus;
    public static final LanguageCodeStatusEnumeration$Enum passiveStatus;

    static 
    {
        activeStatus = LanguageCodeStatusEnumeration$Enum.A;
        passiveStatus = LanguageCodeStatusEnumeration$Enum.P;
    }
}

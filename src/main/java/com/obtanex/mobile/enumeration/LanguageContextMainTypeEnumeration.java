/*
 * Wraps a language context main type as an EnumRecord data field. Text set on the field is parsed
 * by code value through LanguageContextMainTypeEnumeration$Enum.parseString, the parsed constant
 * is stored in the inherited value, and toString returns that constant's code value. The static
 * block copies each of the eighteen $Enum constants into a descriptively named field, so callers
 * can use either name for the same object.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class LanguageContextMainTypeEnumeration extends EnumRecord
{

    public LanguageContextMainTypeEnumeration()
    {
    }

    private LanguageContextMainTypeEnumeration(ParameterInfo parameterInfo)
    {
        super(parameterInfo);
    }

    @Override
    protected final DataField createSibling(ParameterInfo parameterInfo)
    {
        // Returns a fresh instance of this class built from the given parameter info, so the
        // sibling parses the same set of constants.
        return new LanguageContextMainTypeEnumeration(parameterInfo);
    }

    @Override
    public final void setStringValue(String s)
        throws ParseFailure
    {
        try
        {
            // Parsing happens before clearCachedValue and addFlag(4). A ParseFailure skips both
            // and leaves the previous value in place, while null or empty text stores null and
            // still runs both calls.
            value = LanguageContextMainTypeEnumeration$Enum.parseString(s);
            clearCachedValue();
            super.addFlag(4);
        }
        catch(ParseFailure parsefailure)
        {
            // The caught ParseFailure is not passed on; only the rejected text reaches
            // throwIllegalValue.
            throwIllegalValue(s);
        }
    }

    @Override
    public final String toString()
    {
        LanguageContextMainTypeEnumeration$Enum language_context_main_type_enum = (LanguageContextMainTypeEnumeration$Enum)getValue();
        // A null value gives null; otherwise it gives the code value, such as
        // "TextTranslationXml", not the database value "XML".
        return language_context_main_type_enum != null ? language_context_main_type_enum.getValue() : null;
    }

    public static final LanguageContextMainTypeEnumeration$Enum biType;
    public static final LanguageContextMainTypeEnumeration$Enum basicDataTranslationType;
    public static final LanguageContextMainTypeEnumeration$Enum businessModelerExpType;
    public static final LanguageContextMainTypeEnumeration$Enum companyTemplateTransType;
    public static final LanguageContextMainTypeEnumeration$Enum javaType;
    public static final LanguageContextMainTypeEnumeration$Enum javaClassType;
    public static final LanguageContextMainTypeEnumeration$Enum languageFileType;
    public static final LanguageContextMainTypeEnumeration$Enum luType;
    public static final LanguageContextMainTypeEnumeration$Enum mtType;
    public static final LanguageContextMainTypeEnumeration$Enum rwcType;
    public static final LanguageContextMainTypeEnumeration$Enum reportHeaderFileType;
    public static final LanguageContextMainTypeEnumeration$Enum schedType;
    public static final LanguageContextMainTypeEnumeration$Enum soType;
    public static final LanguageContextMainTypeEnumeration$Enum templType;
    public static final LanguageContextMainTypeEnumeration$Enum tfType;
    public static final LanguageContextMainTypeEnumeration$Enum textTranslationXmlType;
    public static final LanguageContextMainTypeEnumeration$Enum vbType;
    public static final LanguageContextMainTypeEnumeration$Enum vcType;

    /**
     * Reading the first $Enum constant here initializes that class and builds all its constants,
     * so every alias below refers to the shared instance and == holds between each alias and its
     * constant.
     */
    static 
    {
        biType = LanguageContextMainTypeEnumeration$Enum.BI;
        basicDataTranslationType = LanguageContextMainTypeEnumeration$Enum.BASIC_DATA_TRANSLATION;
        businessModelerExpType = LanguageContextMainTypeEnumeration$Enum.BUSINESS_MODELER_EXP;
        companyTemplateTransType = LanguageContextMainTypeEnumeration$Enum.COMPANY_TEMPLATE_TRANS;
        javaType = LanguageContextMainTypeEnumeration$Enum.JAVA;
        javaClassType = LanguageContextMainTypeEnumeration$Enum.JAVA_CLASS;
        languageFileType = LanguageContextMainTypeEnumeration$Enum.LF;
        luType = LanguageContextMainTypeEnumeration$Enum.LU;
        mtType = LanguageContextMainTypeEnumeration$Enum.MT;
        rwcType = LanguageContextMainTypeEnumeration$Enum.RWC;
        reportHeaderFileType = LanguageContextMainTypeEnumeration$Enum.REPORT_HEADER_FILE;
        schedType = LanguageContextMainTypeEnumeration$Enum.SCHED;
        soType = LanguageContextMainTypeEnumeration$Enum.SO;
        templType = LanguageContextMainTypeEnumeration$Enum.TEMPL;
        tfType = LanguageContextMainTypeEnumeration$Enum.TF;
        textTranslationXmlType = LanguageContextMainTypeEnumeration$Enum.TEXT_TRANSLATION_XML;
        vbType = LanguageContextMainTypeEnumeration$Enum.VB;
        vcType = LanguageContextMainTypeEnumeration$Enum.VC;
    }
}

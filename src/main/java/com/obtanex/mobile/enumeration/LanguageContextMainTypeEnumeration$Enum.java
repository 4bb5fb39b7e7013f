/*
 * Defines the fixed set of language context main type constants; each carries a code value, a
 * database value and display text and is appended to a shared list as it is constructed, giving it
 * an ordinal equal to its position. Lookups by code value or by database value scan that list
 * ignoring case and return the first match, and deserialization maps an instance back to the list
 * entry at its ordinal. Several constants have a database value unlike their code value, so the
 * two parse methods are not interchangeable.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LanguageContextMainTypeEnumeration$Enum
    implements Serializable
{

    public static LanguageContextMainTypeEnumeration$Enum parseDatabaseString(String dbValue)
        throws ParseFailure
    {
        // Null or empty text returns null instead of throwing.
        if(dbValue == null || dbValue.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LanguageContextMainTypeEnumeration$Enum entry = (LanguageContextMainTypeEnumeration$Enum)entries.get(i);
            // Matches the database column value: "bdt" resolves to BASIC_DATA_TRANSLATION, whose
            // code value is "BasicDataTranslation".
            if(entry.getDatabaseValue().equalsIgnoreCase(dbValue))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Database Value");
    }

    public static LanguageContextMainTypeEnumeration$Enum parseString(String value)
        throws ParseFailure
    {
        if(value == null || value.length() == 0)
            return null;
        int i = 0;
        while(i < entries.size()) 
        {
            LanguageContextMainTypeEnumeration$Enum entry = (LanguageContextMainTypeEnumeration$Enum)entries.get(i);
            // Matches the code value only: "BDT" passed here matches no entry and ends in
            // ParseFailure, while "basicdatatranslation" succeeds.
            if(entry.getValue().equalsIgnoreCase(value))
                return entry;
            i++;
        }
        throw new ParseFailure("Illegal Value");
    }

    // Deserialization returns the shared constant with the same ordinal
    private Object readResolve()
    {
        // The ordinal is used as the list index, so the reading program must build the constants
        // in the same order as the one that wrote the object.
        return entries.get(ordinal);
    }

    public final int compareTo(Object obj)
    {
        // Subtracting ordinals orders constants by declaration: BI is 0 and VC is 17, so
        // BI.compareTo(VC) is -17.
        return ordinal - ((LanguageContextMainTypeEnumeration$Enum)obj).ordinal;
    }

    public final String getDatabaseValue()
    {
        return dbValue;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final String toString()
    {
        return getValue();
    }

    private LanguageContextMainTypeEnumeration$Enum(String value, String dbValue, String displayText)
    {
        // Post-increment gives the first constant ordinal 0 and keeps each ordinal equal to the
        // index at which entries.add places it.
        ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }

    /**
     * These two statics are declared before the constants so they are set before any constructor
     * runs; moving them below would leave entries null during construction.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal = 0;
    public static final LanguageContextMainTypeEnumeration$Enum BI = new LanguageContextMainTypeEnumeration$Enum("BI", "BI", "Business Intelligence Meta Data translations");
    public static final LanguageContextMainTypeEnumeration$Enum BASIC_DATA_TRANSLATION = new LanguageContextMainTypeEnumeration$Enum("BasicDataTranslation", "BDT", "Basic Data Translation");
    public static final LanguageContextMainTypeEnumeration$Enum BUSINESS_MODELER_EXP = new LanguageContextMainTypeEnumeration$Enum("BusinessModelerExp", "AMMOD", "Business Modeler (*.exp)");
    public static final LanguageContextMainTypeEnumeration$Enum COMPANY_TEMPLATE_TRANS = new LanguageContextMainTypeEnumeration$Enum("CompanyTemplateTrans", "TEMPT", "Company Template Trans");
    public static final LanguageContextMainTypeEnumeration$Enum JAVA = new LanguageContextMainTypeEnumeration$Enum("JAVA", "JAVA", "Java run-time dictionary");
    /**
     * Here the database value ("ASP") shares nothing with the code value ("JavaClass"), so stored
     * data and parsed text use different strings.
     */
    public static final LanguageContextMainTypeEnumeration$Enum JAVA_CLASS = new LanguageContextMainTypeEnumeration$Enum("JavaClass", "ASP", "JAVA Class");
    public static final LanguageContextMainTypeEnumeration$Enum LF = new LanguageContextMainTypeEnumeration$Enum("LF", "LF", "Language File");
    public static final LanguageContextMainTypeEnumeration$Enum LU = new LanguageContextMainTypeEnumeration$Enum("LU", "LU", "Server run-time dictionary");
    public static final LanguageContextMainTypeEnumeration$Enum MT = new LanguageContextMainTypeEnumeration$Enum("MT", "MT", "MT");
    public static final LanguageContextMainTypeEnumeration$Enum RWC = new LanguageContextMainTypeEnumeration$Enum("RWC", "RWC", "Rich Web Client");
    public static final LanguageContextMainTypeEnumeration$Enum REPORT_HEADER_FILE = new LanguageContextMainTypeEnumeration$Enum("ReportHeaderFile", "RHF", "Report Header File");
    public static final LanguageContextMainTypeEnumeration$Enum SCHED = new LanguageContextMainTypeEnumeration$Enum("SCHED", "SCHED", "Acme Scheduling (*.trl)");
    public static final LanguageContextMainTypeEnumeration$Enum SO = new LanguageContextMainTypeEnumeration$Enum("SO", "SO", "Client run-time dictionary");
    public static final LanguageContextMainTypeEnumeration$Enum TEMPL = new LanguageContextMainTypeEnumeration$Enum("TEMPL", "TEMPL", "Company Template");
    public static final LanguageContextMainTypeEnumeration$Enum TF = new LanguageContextMainTypeEnumeration$Enum("TF", "TF", "Translation File");
    public static final LanguageContextMainTypeEnumeration$Enum TEXT_TRANSLATION_XML = new LanguageContextMainTypeEnumeration$Enum("TextTranslationXml", "XML", "Text translation (*.xml)");
    public static final LanguageContextMainTypeEnumeration$Enum VB = new LanguageContextMainTypeEnumeration$Enum("VB", "VB", "Visual Basic translation (*.xml)");
    public static final LanguageContextMainTypeEnumeration$Enum VC = new LanguageContextMainTypeEnumeration$Enum("VC", "VC", "Visual C++");
    private final int ordinal;
    private String value;
    private String dbValue;
    private String displayText;
}

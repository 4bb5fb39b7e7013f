/*
 * Defines two standard job type constants, each holding a value string, a database code and
 * display text, and turns text back into a constant. Building a constant appends it to a shared
 * static list and gives it the next ordinal, so its list position equals its ordinal. The parse
 * methods scan that list, and deserialization uses the ordinal to hand back the existing instance.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Enumeration for the standard job type: Route Action  or Separate Action. All 
  * data for this enumeration is hard coded into this file.
 */
public final class StandardJobTypeEnumeration$Enum  implements Serializable
{

    /**
     * Must be declared above the constants because static initializers run in textual order;
     * otherwise the constructor would add to a null list.
     */
    private static List entries = new ArrayList();
    private static int nextOrdinal=0;
    /**
     * Gets ordinal 0 but database code "2", so ordering by compareTo is not the same as ordering
     * by database code.
     */
    public static final StandardJobTypeEnumeration$Enum ROUTE_ACTION = new StandardJobTypeEnumeration$Enum("RouteAction","2","Route Action");    
    public static final StandardJobTypeEnumeration$Enum SEPARATE_ACTION = new StandardJobTypeEnumeration$Enum("SeparateAction","1","Separate Action");    
    private final int ordinal;

    private String value;
    private String dbValue;
    private String displayText;


    private StandardJobTypeEnumeration$Enum(String value, String dbValue,String displayText) {
        this.ordinal = nextOrdinal++;
        this.value = value;
        this.dbValue = dbValue;
        this.displayText = displayText;
        entries.add(this);
    }


    /**
     * Orders constants by declaration: ROUTE_ACTION.compareTo(SEPARATE_ACTION) is 0 - 1 = -1. An
     * argument of another type fails the cast.
     */
    public final int compareTo(Object o) {
        return ordinal - ((StandardJobTypeEnumeration$Enum) o).ordinal;
    }

    /**
     * Swaps a deserialized copy for the instance at its ordinal so identity checks against the
     * constants still hold. Reordering the constants changes which instance a stored ordinal
     * resolves to.
     */
    private Object readResolve() {
        return entries.get(ordinal);
    }

    @Override
    public final String toString() {return getValue();}

    /**
     * Matches the value only and ignores case, so "routeaction" gives ROUTE_ACTION while the
     * database code "2" throws ParseFailure. Null or empty input returns null without throwing,
     * and surrounding spaces are not trimmed.
     */
    public static StandardJobTypeEnumeration$Enum parseString(String value_) throws ParseFailure
    {
        if ((value_ == null) || (value_.length() == 0))
             return null;
        for (int i = 0; i < entries.size(); i++)
        {
            StandardJobTypeEnumeration$Enum enum_ = (StandardJobTypeEnumeration$Enum)entries.get(i);
            if (enum_.getValue().equalsIgnoreCase(value_))
                 return enum_;
        }

        throw new ParseFailure("Illegal Value");
    }

    /**
     * Same scan against the database code, so "1" gives SEPARATE_ACTION and "RouteAction" throws.
     */
    public static StandardJobTypeEnumeration$Enum parseDatabaseString(String dbValue_) throws ParseFailure
    {
        if ((dbValue_ == null) || (dbValue_.length() == 0))
             return null;
        for (int i = 0; i < entries.size(); i++)
        {
            StandardJobTypeEnumeration$Enum enum_ = (StandardJobTypeEnumeration$Enum)entries.get(i);
            if (enum_.getDatabaseValue().equalsIgnoreCase(dbValue_))
                 return enum_;
        }

        throw new ParseFailure("Illegal Database Value"); 
    }


    public final String getValue()
    {
        return value;
    }


    public final String getDatabaseValue()
    {
        return dbValue;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

}

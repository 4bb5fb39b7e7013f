/*
 * Wraps the job type constants as an EnumRecord field. Text is parsed into a constant and stored
 * in the inherited value, and toString gives back the value string that the parse accepts.
 */
package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/** Enumeration for the standard job type: Route Action  or Separate Action. All 
  * data for this enumeration is hard coded into this file.
 */
public final class StandardJobTypeEnumeration  extends EnumRecord
{

    public static final StandardJobTypeEnumeration$Enum routeAction = StandardJobTypeEnumeration$Enum.ROUTE_ACTION;
    public static final StandardJobTypeEnumeration$Enum separateAction = StandardJobTypeEnumeration$Enum.SEPARATE_ACTION;

    public StandardJobTypeEnumeration() {
        super();
    }

    /**
     * Called only from createSibling, which builds another field of this type from a
     * ParameterInfo.
     */
    private StandardJobTypeEnumeration(ParameterInfo pi) {
        super(pi);
    }

    @Override
    protected final DataField createSibling(ParameterInfo pi) {
       return new StandardJobTypeEnumeration(pi);
    }
    
    @Override
    public final void setStringValue(String value) throws ParseFailure {
        try
        {
            // Null or empty text stores null and still clears the cache and adds the flag. Unknown
            // text skips both steps and goes to throwIllegalValue.
            this.value = StandardJobTypeEnumeration$Enum.parseString(value);
            clearCachedValue();
            super.addFlag(4);
        } 
        catch(ParseFailure pe)
        {
            throwIllegalValue(value);
        }
    }

    @Override
    public final String toString() {
        StandardJobTypeEnumeration$Enum en = (StandardJobTypeEnumeration$Enum) getValue();
        // Null when no constant is set; otherwise the value form, such as "RouteAction".
        return en == null? null : en.getValue();
    }

}

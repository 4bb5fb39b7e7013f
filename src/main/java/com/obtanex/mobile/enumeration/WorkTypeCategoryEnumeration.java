package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field that holds one WorkTypeCategoryEnumeration$Enum. The static constants alias the
 * $Enum instances.
 */
public final class WorkTypeCategoryEnumeration extends EnumRecord {
    /**
    * Stores enumeration value
    * of "corrective"
    */
    public static final WorkTypeCategoryEnumeration$Enum corrective = WorkTypeCategoryEnumeration$Enum.CORRECTIVE;


    /**
    * Stores enumeration value
    * of "installation"
    */
    public static final WorkTypeCategoryEnumeration$Enum installation = WorkTypeCategoryEnumeration$Enum.INSTALLATION;


    /**
    * Stores enumeration value
    * of "modification"
    */
    public static final WorkTypeCategoryEnumeration$Enum modification = WorkTypeCategoryEnumeration$Enum.MODIFICATION;


    /**
    * Stores enumeration value
    * of "other"
    */
    public static final WorkTypeCategoryEnumeration$Enum other = WorkTypeCategoryEnumeration$Enum.OTHER;


    /**
    * Stores enumeration value
    * of "preventive"
    */
    public static final WorkTypeCategoryEnumeration$Enum preventive = WorkTypeCategoryEnumeration$Enum.PREVENTIVE;


    /**
    * Default constructor of WorkTypeCategoryEnumeration 
    */
    public WorkTypeCategoryEnumeration () {
    }


    /**
    * Initialization constructor used by createSibling()
    */
    private WorkTypeCategoryEnumeration (ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
    * Returns a new instance of WorkTypeCategoryEnumeration
    */
    @Override
    protected final DataField createSibling (ParameterInfo parameterInfo) {
        // Gives each sibling its own ParameterInfo through the private constructor.
        return new WorkTypeCategoryEnumeration (parameterInfo);
    }


    /**
    * Sets the value specified from a string to the enumeration. 
    * The name of the enum literal is used to convert the string to 
    * the corresponding enumeration value.
    * @param stringValue Value to be assigned to the enum
    */
    @Override
    public final void setStringValue (String stringValue) throws ParseFailure {
        try {
            // Matches the name, such as "Preventive", ignoring case. Null or empty input stores
            // null instead of failing.
            super.value = WorkTypeCategoryEnumeration$Enum.parseString (stringValue);
            clearCachedValue();
            // Adds flag 4 only after a successful parse. The base class defines what that flag
            // means.
            super.addFlag (4);
        } catch (ParseFailure e) {
            // An unknown name is reported with the rejected string, and the earlier value and
            // flags are left unchanged.
            throwIllegalValue(stringValue);
        }
    }


    /**
    * Returns the name of the enum literal. 
    * @return Name of the enum literal.
    */
    @Override
    public final String toString() {
        WorkTypeCategoryEnumeration$Enum data = (WorkTypeCategoryEnumeration$Enum) getValue();
        // Returns the name, or null when no value is set.
        return data == null ? null : data.getValue();
    }
}

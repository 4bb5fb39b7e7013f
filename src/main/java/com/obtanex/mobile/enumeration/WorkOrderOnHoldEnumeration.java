package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field that holds one WorkOrderOnHoldEnumeration$Enum. The static constants alias the
 * $Enum instances.
 */
public final class WorkOrderOnHoldEnumeration extends EnumRecord {
    /**
    * Stores enumeration value
    * of "no"
    */
    public static final WorkOrderOnHoldEnumeration$Enum no = WorkOrderOnHoldEnumeration$Enum.NO;


    /**
    * Stores enumeration value
    * of "onHold"
    */
    public static final WorkOrderOnHoldEnumeration$Enum onHold = WorkOrderOnHoldEnumeration$Enum.ON_HOLD;


    /**
    * Default constructor of WorkOrderOnHoldEnumeration 
    */
    public WorkOrderOnHoldEnumeration () {
    }


    /**
    * Initialization constructor used by createSibling()
    */
    private WorkOrderOnHoldEnumeration (ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
    * Returns a new instance of WorkOrderOnHoldEnumeration
    */
    @Override
    protected final DataField createSibling (ParameterInfo parameterInfo) {
        // Gives each sibling its own ParameterInfo through the private constructor.
        return new WorkOrderOnHoldEnumeration (parameterInfo);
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
            // Matches the name, such as "OnHold", not the database code "ONHOLD". Null or empty
            // input stores null.
            super.value = WorkOrderOnHoldEnumeration$Enum.parseString (stringValue);
            clearCachedValue();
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
        WorkOrderOnHoldEnumeration$Enum data = (WorkOrderOnHoldEnumeration$Enum) getValue();
        // Returns the name, or null when no value is set.
        return data == null ? null : data.getValue();
    }
}

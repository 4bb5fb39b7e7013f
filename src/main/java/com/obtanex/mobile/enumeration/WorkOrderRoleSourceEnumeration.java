package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field that holds one WorkOrderRoleSourceEnumeration$Enum. The static constants alias the
 * $Enum instances.
 */
public final class WorkOrderRoleSourceEnumeration extends EnumRecord {
    /**
    * Stores enumeration value
    * of "operation"
    */
    public static final WorkOrderRoleSourceEnumeration$Enum operation = WorkOrderRoleSourceEnumeration$Enum.OPERATION;


    /**
    * Stores enumeration value
    * of "subtask"
    */
    public static final WorkOrderRoleSourceEnumeration$Enum subtask = WorkOrderRoleSourceEnumeration$Enum.SUBTASK;


    /**
    * Default constructor of WorkOrderRoleSourceEnumeration 
    */
    public WorkOrderRoleSourceEnumeration () {
    }


    /**
    * Initialization constructor used by createSibling()
    */
    private WorkOrderRoleSourceEnumeration (ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
    * Returns a new instance of WorkOrderRoleSourceEnumeration
    */
    @Override
    protected final DataField createSibling (ParameterInfo parameterInfo) {
        // Gives each sibling its own ParameterInfo through the private constructor.
        return new WorkOrderRoleSourceEnumeration (parameterInfo);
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
            // Matches the name, such as "Operation", ignoring case. Null or empty input stores
            // null.
            super.value = WorkOrderRoleSourceEnumeration$Enum.parseString (stringValue);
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
        WorkOrderRoleSourceEnumeration$Enum data = (WorkOrderRoleSourceEnumeration$Enum) getValue();
        // Returns the name, or null when no value is set.
        return data == null ? null : data.getValue();
    }
}

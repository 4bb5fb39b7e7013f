package com.obtanex.mobile.enumeration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.EnumRecord;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Record field that holds one WorkOrderInvoiceTypeEnumeration$Enum. The static constants below
 * alias the $Enum instances, so identity comparison against either form gives the same result.
 */
public final class WorkOrderInvoiceTypeEnumeration extends EnumRecord {
    /**
    * Stores enumeration value
    * of "asReported"
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum asReported = WorkOrderInvoiceTypeEnumeration$Enum.AS_REPORTED;


    /**
    * Stores enumeration value
    * of "fixedLine"
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum fixedLine = WorkOrderInvoiceTypeEnumeration$Enum.FIXED_LINE;


    /**
    * Stores enumeration value
    * of "maxQty"
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum maxQty = WorkOrderInvoiceTypeEnumeration$Enum.MAX_QTY;


    /**
    * Stores enumeration value
    * of "minQty"
    */
    public static final WorkOrderInvoiceTypeEnumeration$Enum minQty = WorkOrderInvoiceTypeEnumeration$Enum.MIN_QTY;


    /**
    * Default constructor of WorkOrderInvoiceTypeEnumeration 
    */
    public WorkOrderInvoiceTypeEnumeration () {
    }


    /**
    * Initialization constructor used by createSibling()
    */
    private WorkOrderInvoiceTypeEnumeration (ParameterInfo parameterInfo) {
        super(parameterInfo);
    }


    /**
    * Returns a new instance of WorkOrderInvoiceTypeEnumeration
    */
    @Override
    protected final DataField createSibling (ParameterInfo parameterInfo) {
        // Gives each sibling its own ParameterInfo through the private constructor.
        return new WorkOrderInvoiceTypeEnumeration (parameterInfo);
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
            // parseString returns null for a null or empty string, so that input clears the value
            // instead of failing. Matching is on the name, such as "FIXED_LINE", not the database
            // code "FL".
            super.value = WorkOrderInvoiceTypeEnumeration$Enum.parseString (stringValue);
            // The cached value is cleared after the new value is stored, so no reader sees the
            // previous entry.
            clearCachedValue();
            super.addFlag (4);
        } catch (ParseFailure e) {
            // A name that matches no entry is reported with the rejected string. The original
            // ParseFailure is not passed on, and value and flags keep their earlier state.
            throwIllegalValue(stringValue);
        }
    }


    /**
    * Returns the name of the enum literal. 
    * @return Name of the enum literal.
    */
    @Override
    public final String toString() {
        WorkOrderInvoiceTypeEnumeration$Enum data = (WorkOrderInvoiceTypeEnumeration$Enum) getValue();
        // Returns the name such as "MAX_QTY", not the display text, and returns null when no value
        // is set.
        return data == null ? null : data.getValue();
    }
}

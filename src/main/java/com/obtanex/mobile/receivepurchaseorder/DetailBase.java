/*
 * A record array whose elements are ReceiveSerial records, optionally under a RecordNode owner;
 * the overrides decide what new elements and siblings are.
 */
package com.obtanex.mobile.receivepurchaseorder;

import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.obtanex.mobile.jsf.record.RecordArray;
import com.obtanex.mobile.jsf.record.RecordNode;

public class DetailBase extends RecordArray
{
    public DetailBase(){}

    private DetailBase(ParameterInfo scope) {
        super(scope);
    }

    public DetailBase(ParameterInfo scope, RecordNode owner) {
        super(scope, owner);
    }
    
    /**
     * A sibling gets only the scope, through the private constructor, and no owner.
     */
    @Override
    protected DataField createSibling(ParameterInfo scope)
    {
        return new DetailBase(scope);
    }
    
    /**
     * Returns whatever addElement reports for this serial.
     */
    public final boolean addSerial(ReceiveSerial serial)
    {
        return addElement(serial);
    }
    
    /**
     * Fixes the element type to ReceiveSerial, the same type that addSerial accepts.
     */
    @Override
    public final ElementBase newElement()
    {
        return new ReceiveSerial();
    }
    
}

/*
 * A serial array tied to one ReceivePurchaseOrderLineNew, scoped by
 * ReceiveSerialsRecords.receiveSerials and owned by that line's key set.
 */
package com.obtanex.mobile.receivepurchaseorder;

import com.obtanex.mobile.jsf.record.DataField;
import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public final class PurchaseOrderLineNewDetail extends DetailBase 
{
    final ReceivePurchaseOrderLineNew owner;
    
    PurchaseOrderLineNewDetail(ReceivePurchaseOrderLineNew owner) 
    {
        super(ReceiveSerialsRecords.receiveSerials, owner.purchaseOrderLineNewKey);
        this.owner = owner;
    }

    /**
     * Ignores the given scope: every sibling is rebuilt for the same owner line and therefore the
     * same scope.
     */
    @Override
    protected final DataField createSibling(ParameterInfo scope) 
    {
        return new PurchaseOrderLineNewDetail(owner);
    }

    /**
     * Attaches through the parent's slot for receiveSerialsKey.
     */
    @Override
    protected final void onAttach(ElementBase parent) 
    {
        attach(parent, parent.findSlot(ReceiveSerialsRecords.receiveSerialsKey));
    }

    @Override
    public final boolean isRoot() 
    {
        return true;
    }

}

/*
 * A concrete purchase order line used for receiving, which adds a serial detail array as one extra
 * member.
 */
package com.obtanex.mobile.receivepurchaseorder;

import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.FieldType;
import com.obtanex.mobile.purchaseorderlinenew.AbstractPurchaseOrderLineNew;

public final class ReceivePurchaseOrderLineNew extends AbstractPurchaseOrderLineNew
{
    /**
     * Derived from the base record type; ReceiveSerialsRecords uses it in both of its descriptors.
     */
    public static final FieldType purchaseOrderLineNew2 = new FieldType(AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
               "MOBILERECEIVEPURCHASEORDER", "PURCHASE_ORDER_LINE_NEW")
            .setLabel("com.obtanex.mobile.application.mobilereceivepurchaseorder.PurchaseOrderLineNew");
    
    /**
     * Initialized after the base constructor returns, so owner.purchaseOrderLineNewKey is already
     * set when the detail reads it.
     */
    public final PurchaseOrderLineNewDetail detail = new PurchaseOrderLineNewDetail(this);
    
    public ReceivePurchaseOrderLineNew() 
    {
        this(purchaseOrderLineNew2);
    }
    
    private ReceivePurchaseOrderLineNew(FieldType fieldType) 
    {
        super(fieldType);
        this.addMember(detail);
    }

    /**
     * Returns a new instance with its own detail array; this method sets no values.
     */
    @Override
    public final ElementBase copyRecord() {
        return new ReceivePurchaseOrderLineNew();
    }
    
}

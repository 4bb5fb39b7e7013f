/*
 * Ties receive serials to their purchase order line by pairing a key on the serial side with the
 * line's key.
 */
package com.obtanex.mobile.receivepurchaseorder;

import com.obtanex.mobile.jsf.record.FieldDescriptor;
import com.obtanex.mobile.jsf.record.ParameterInfo;
import com.obtanex.mobile.jsf.record.ScopedReferenceAttribute;
import com.obtanex.mobile.purchaseorderlinenew.PurchaseOrderLineNewColumns;

public final class ReceiveSerialsRecords extends PurchaseOrderLineNewColumns 
{
    /**
     * Serial order, line and release columns, in the same order as the line key.
     */
    public static final FieldDescriptor receiveSerialsKey = new FieldDescriptor(
    		ReceiveSerial.receiveSerial, "R4", new ParameterInfo[]{
            ReceiveSerialColumns.orderNoColumn,
            ReceiveSerialColumns.lineNoColumn,
            ReceiveSerialColumns.releaseNoColumn
    }, ReceivePurchaseOrderLineNew.purchaseOrderLineNew2);
    
    /**
     * The scope used by PurchaseOrderLineNewDetail; purchaseOrderLineNewKey is inherited from the
     * superclass.
     */
    public static final ScopedReferenceAttribute receiveSerials = new ScopedReferenceAttribute(
    		ReceivePurchaseOrderLineNew.purchaseOrderLineNew2, "RECEIVE_SERIALS",
            receiveSerialsKey, purchaseOrderLineNewKey);

}

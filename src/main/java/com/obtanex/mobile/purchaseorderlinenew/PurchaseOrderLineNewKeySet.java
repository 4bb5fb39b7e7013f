/*
 * Groups the order, line and release number holders as child nodes under a key descriptor, so that
 * a record can add all three as one slot.
 */
package com.obtanex.mobile.purchaseorderlinenew;

import com.obtanex.mobile.jsf.record.FieldDescriptor;
import com.obtanex.mobile.jsf.record.RecordNode;
import com.obtanex.mobile.jsf.record.StringValue;

public final class PurchaseOrderLineNewKeySet extends RecordNode
{
    public PurchaseOrderLineNewKeySet(FieldDescriptor fd, StringValue orderNoField, StringValue lineNoField, StringValue releaseNoField) {
        super(fd);
        
        this.addChild(orderNoField);
        this.addChild(lineNoField);
        this.addChild(releaseNoField);
    }
}

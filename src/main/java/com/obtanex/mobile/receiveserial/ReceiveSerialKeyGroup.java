/*
 * Groups the four key fields under the key descriptor, adding them as children in a fixed order
 * that matches the descriptor's column list.
 */
package com.obtanex.mobile.receiveserial;

import com.obtanex.mobile.jsf.record.DoubleRecord;
import com.obtanex.mobile.jsf.record.FieldDescriptor;
import com.obtanex.mobile.jsf.record.RecordNode;
import com.obtanex.mobile.jsf.record.StringValue;

public final class ReceiveSerialKeyGroup extends RecordNode {
    
    public ReceiveSerialKeyGroup(FieldDescriptor key, StringValue orderNo, StringValue lineNo, StringValue releaseNo, DoubleRecord receiptNo) {
        super(key);
        addChild(orderNo);
        addChild(lineNo);
        addChild(releaseNo);
        addChild(receiptNo);
    }
}

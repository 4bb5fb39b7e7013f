/*
 * Declares the record layout for a receive-serial entity: one shared FieldType, ten value fields
 * each bound to its column descriptor, and a key group over the first four. The constructor
 * registers each field as a member and the key group as a slot, so a subclass gets the full layout
 * by passing its own type.
 */
package com.obtanex.mobile.receiveserial;

import com.obtanex.mobile.jsf.record.DoubleRecord;
import com.obtanex.mobile.jsf.record.FieldType;
import com.obtanex.mobile.jsf.record.ObjectEntity;
import com.obtanex.mobile.jsf.record.StringValue;

public abstract class AbstractReceiveSerialRecord extends ObjectEntity {
    /**
     * ReceiveSerialColumns reads this during its own static initialization, so every column
     * descriptor refers back to this one type.
     */
    public static final FieldType receiveSerialTable = new FieldType("", "RECEIVESERIAL", "RECEIVE_SERIAL", "RECEIVE_SERIAL", "", "RECEIPT_INVENTORY_LOCATION_API").setLabel("com.obtanex.mobile.application.receiveserial.AbstractReceiveSerial");
    
	public final StringValue orderNo = new StringValue(ReceiveSerialColumns.orderNoColumn);
    public final StringValue lineNo = new StringValue(ReceiveSerialColumns.lineNoColumn);
    public final StringValue releaseNo = new StringValue(ReceiveSerialColumns.releaseNoColumn);
    /**
     * This is the only numeric field; it uses DoubleRecord, while the other nine are StringValue.
     */
    public final DoubleRecord receiptNo = new DoubleRecord(ReceiveSerialColumns.receiptNoColumn);
    public final StringValue partNo = new StringValue(ReceiveSerialColumns.partNoColumn);
    public final StringValue serialNo = new StringValue(ReceiveSerialColumns.serialNoColumn);
    public final StringValue lotBatchNo = new StringValue(ReceiveSerialColumns.lotBatchNoColumn);
    public final StringValue locationNo = new StringValue(ReceiveSerialColumns.locationNoColumn);
    public final StringValue engChgLevel = new StringValue(ReceiveSerialColumns.engChgLevelColumn);
    public final StringValue conditionCode = new StringValue(ReceiveSerialColumns.conditionCodeColumn);
    /**
     * Field initializers run in textual order, so the four key fields already exist here and the
     * group is handed those same instances.
     */
    public final ReceiveSerialKeyGroup keyGroup = new ReceiveSerialKeyGroup(ReceiveSerialColumns.key,orderNo,lineNo,releaseNo,receiptNo);
    
    public AbstractReceiveSerialRecord(FieldType type) {
        super(type);
        addMember(orderNo);
        addMember(lineNo);
        addMember(releaseNo);
        addMember(receiptNo);
        addMember(partNo);
        addMember(serialNo);
        addMember(lotBatchNo);
        addMember(locationNo);
        addMember(engChgLevel);
        addMember(conditionCode);
        addSlot(keyGroup);
    }
}

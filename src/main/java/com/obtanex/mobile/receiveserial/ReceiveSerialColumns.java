/*
 * Holds the column descriptors for the receive-serial table, each passing its column name twice
 * and tied to AbstractReceiveSerialRecord's shared type. It also builds a composite key descriptor
 * from four of those columns. The record class and the key group read these statics when their
 * fields are created.
 */
package com.obtanex.mobile.receiveserial;

import com.obtanex.mobile.jsf.record.FieldDescriptor;
import com.obtanex.mobile.jsf.record.ParameterInfo;

public class ReceiveSerialColumns {
	public static final ParameterInfo orderNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"ORDER_NO","ORDER_NO",40,12);
	public static final ParameterInfo lineNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"LINE_NO","LINE_NO",40,4);
	public static final ParameterInfo releaseNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"RELEASE_NO","RELEASE_NO",40,4);
	/**
	 * Unlike the string columns, this one is built without a fifth argument; its field in the
	 * record is a DoubleRecord.
	 */
	public static final ParameterInfo receiptNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"RECEIPT_NO","RECEIPT_NO",40);
	public static final ParameterInfo partNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"PART_NO","PART_NO",40,25);
	public static final ParameterInfo serialNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"SERIAL_NO","SERIAL_NO",40,50);
	public static final ParameterInfo lotBatchNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"LOT_BATCH_NO","LOT_BATCH_NO",40,20);
	public static final ParameterInfo locationNoColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"LOCATION_NO","LOCATION_NO",40,35);
	public static final ParameterInfo engChgLevelColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"ENG_CHG_LEVEL","ENG_CHG_LEVEL",40,2);
	public static final ParameterInfo conditionCodeColumn = new ParameterInfo(AbstractReceiveSerialRecord.receiveSerialTable,"CONDITION_CODE","CONDITION_CODE",40,50);
	
	/**
	 * Lists the order, line, release and receipt columns in the same order that
	 * ReceiveSerialKeyGroup adds its children; the shared type is passed twice.
	 */
	public static final FieldDescriptor key = new FieldDescriptor(AbstractReceiveSerialRecord.receiveSerialTable, "RECEIVE_SERIAL_KEY", 
	                                                              new ParameterInfo[] {orderNoColumn,lineNoColumn,releaseNoColumn,receiptNoColumn}, 
	                                                              AbstractReceiveSerialRecord.receiveSerialTable, (byte)0);
}

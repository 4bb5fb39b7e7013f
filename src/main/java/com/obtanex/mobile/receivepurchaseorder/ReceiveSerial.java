/*
 * A receive-specific serial record with its own FieldType derived from
 * AbstractReceiveSerialRecord.receiveSerialTable, used as DetailBase's element type.
 */
package com.obtanex.mobile.receivepurchaseorder;

import com.obtanex.mobile.jsf.record.ElementBase;
import com.obtanex.mobile.jsf.record.FieldType;
import com.obtanex.mobile.receiveserial.AbstractReceiveSerialRecord;

public final class ReceiveSerial extends AbstractReceiveSerialRecord {

    /**
     * Also the record type of ReceiveSerialsRecords.receiveSerialsKey.
     */
    public static final FieldType receiveSerial = new FieldType(AbstractReceiveSerialRecord.receiveSerialTable, 
             "MOBILERECEIVEPURCHASEORDER", "RECEIVE_SERIAL")
             .setLabel("com.obtanex.mobile.application.mobilereceivepurchaseorder.ReceiveSerial");
     
     public ReceiveSerial() 
     {
         this(receiveSerial);   
     }
     
     private ReceiveSerial(FieldType field)
     {
         super(field);
     }
     
     /**
      * Returns a fresh instance of the same type; no values are set here.
      */
     @Override
     public final ElementBase copyRecord() 
     {
         return new ReceiveSerial();
     }
}

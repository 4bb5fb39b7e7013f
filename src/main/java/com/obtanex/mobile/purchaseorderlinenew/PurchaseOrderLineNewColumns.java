/*
 * Declares one static ParameterInfo descriptor per purchase order line column, plus a
 * FieldDescriptor for the record key, all bound to
 * AbstractPurchaseOrderLineNew.purchaseOrderLineNew. AbstractPurchaseOrderLineNew builds one value
 * holder from each descriptor when an instance is created. The key descriptor lists orderNo,
 * lineNo and releaseNo, the same three columns whose holders make up its key set. Most descriptors
 * repeat the column name as their second name; qtyToInspect, receiveFlag and warehouse differ and
 * are also marked withoutRequired. ReceiveSerialsRecords extends this class to reach the key
 * descriptor without qualification.
 */
package com.obtanex.mobile.purchaseorderlinenew;

import com.obtanex.mobile.jsf.record.FieldDescriptor;
import com.obtanex.mobile.jsf.record.ParameterInfo;

/**
 * Must stay non-final because ReceiveSerialsRecords extends it; all members are static, so that
 * subclass gains only unqualified access to them.
 */
public class PurchaseOrderLineNewColumns 
{
    /**
     * Most descriptors take the shared record type, the column name twice and 40, and string
     * columns add one more integer, here 12. Initializing these fields reads
     * AbstractPurchaseOrderLineNew.purchaseOrderLineNew, whose own initializer uses only strings,
     * so whichever of the two classes is touched first, the type is set before any descriptor is
     * built.
     */
    public static final ParameterInfo orderNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ORDER_NO", "ORDER_NO", 
            40, 12);
    
    /**
     * lineNo and releaseNo follow the same five-argument form as orderNo, each with 4 as the last
     * integer; all three appear again, in this order, in purchaseOrderLineNewKey.
     */
    public static final ParameterInfo lineNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "LINE_NO", "LINE_NO", 
            40, 4);
    
    public static final ParameterInfo releaseNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "RELEASE_NO", "RELEASE_NO", 
            40, 4);
    
    /**
     * buyUnitMeas and unitMeas are separate descriptors with the same trailing integer, 10.
     */
    public static final ParameterInfo buyUnitMeas = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "BUY_UNIT_MEAS", "BUY_UNIT_MEAS", 
            40, 10);
    
    /**
     * contract and purchaseSite both end in 5; they are separate descriptors backing separate
     * string holders.
     */
    public static final ParameterInfo contract = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "CONTRACT", "CONTRACT", 
            40, 5);
    
    public static final ParameterInfo engChgLevel = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ENG_CHG_LEVEL", "ENG_CHG_LEVEL", 
            40, 2);
    
    public static final ParameterInfo inspectionCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INSPECTION_CODE", "INSPECTION_CODE", 
            40, 20);
    
    public static final ParameterInfo orderCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ORDER_CODE", "ORDER_CODE", 
            40, 3);
    
    public static final ParameterInfo partNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PART_NO", "PART_NO", 
            40, 25);
    
    public static final ParameterInfo qcCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "QC_CODE", "QC_CODE", 
            40, 20);
    
    public static final ParameterInfo unitMeas = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "UNIT_MEAS", "UNIT_MEAS", 
            40, 10);
    
    /**
     * First numeric descriptor, in the four-argument form without the trailing integer. buyQtyDue,
     * dueAtDock, dueAtDockInv, convFactor, samplePercent, sampleQty, activitySeq, noteId,
     * inputQty, inputConvFactor and qtyReceived all use this form and back DoubleRecord holders.
     */
    public static final ParameterInfo buyQtyDue = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "BUY_QTY_DUE", "BUY_QTY_DUE", 
            40);
    
    public static final ParameterInfo dueAtDock = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DUE_AT_DOCK", "DUE_AT_DOCK", 
            40);
    
    public static final ParameterInfo dueAtDockInv = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DUE_AT_DOCK_INV", "DUE_AT_DOCK_INV", 
            40);
    
    public static final ParameterInfo convFactor = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "CONV_FACTOR", "CONV_FACTOR", 
            40);
    
    /**
     * demandCode and demandCodeDb are separate descriptors with different trailing integers, 4000
     * against 3. The same split appears in receiveCase and receiveCaseDb (4000 and 20),
     * automaticInvoice and automaticInvoiceDb (4000 and 20), and partOwnership and partOwnershipDb
     * (4000 and 20).
     */
    public static final ParameterInfo demandCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_CODE", "DEMAND_CODE", 
            40, 4000);
    
    public static final ParameterInfo demandCodeDb = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_CODE_DB", "DEMAND_CODE_DB", 
            40, 3);
    
    /**
     * description, vendorName, dimQuality, typeDesignation, lotBatchNo, objevents and state share
     * 4000 as their trailing integer, and noteText and internalDestination share 2000.
     */
    public static final ParameterInfo description = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DESCRIPTION", "DESCRIPTION", 
            40, 4000);
    
    public static final ParameterInfo noteText = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "NOTE_TEXT", "NOTE_TEXT", 
            40, 2000);
    
    public static final ParameterInfo samplePercent = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "SAMPLE_PERCENT", "SAMPLE_PERCENT", 
            40);
    
    public static final ParameterInfo sampleQty = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "SAMPLE_QTY", "SAMPLE_QTY", 
            40);
    
    public static final ParameterInfo vendorNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "VENDOR_NO", "VENDOR_NO", 
            40, 20);
    
    public static final ParameterInfo vendorName = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "VENDOR_NAME", "VENDOR_NAME", 
            40, 4000);
    
    public static final ParameterInfo authorizeCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "AUTHORIZE_CODE", "AUTHORIZE_CODE", 
            40, 20);
    
    public static final ParameterInfo dimQuality = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DIM_QUALITY", "DIM_QUALITY", 
            40, 4000);
    
    public static final ParameterInfo typeDesignation = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "TYPE_DESIGNATION", "TYPE_DESIGNATION", 
            40, 4000);
    
    public static final ParameterInfo receiveCase = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "RECEIVE_CASE", "RECEIVE_CASE", 
            40, 4000);
    
    public static final ParameterInfo receiveCaseDb = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "RECEIVE_CASE_DB", "RECEIVE_CASE_DB", 
            40, 20);
    
    public static final ParameterInfo projectId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PROJECT_ID", "PROJECT_ID", 
            40, 10);
    
    public static final ParameterInfo activitySeq = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ACTIVITY_SEQ", "ACTIVITY_SEQ", 
            40);
    
    public static final ParameterInfo automaticInvoice = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "AUTOMATIC_INVOICE", "AUTOMATIC_INVOICE", 
            40, 4000);
    
    public static final ParameterInfo automaticInvoiceDb = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "AUTOMATIC_INVOICE_DB", "AUTOMATIC_INVOICE_DB", 
            40, 20);
    
    /**
     * requisitionNo, reqLine and reqRelease repeat the 12, 4, 4 pattern of orderNo, lineNo and
     * releaseNo; they are plain columns and are not part of any key declared here.
     */
    public static final ParameterInfo requisitionNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "REQUISITION_NO", "REQUISITION_NO", 
            40, 12);
    
    public static final ParameterInfo reqLine = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "REQ_LINE", "REQ_LINE", 
            40, 4);
    
    public static final ParameterInfo reqRelease = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "REQ_RELEASE", "REQ_RELEASE", 
            40, 4);
    
    /**
     * The demand order descriptors vary in their trailing integers: 12 for demandOperationNo,
     * demandOrderNo and demandRelease, 1 for demandOrderCode, 3 for demandOrderType and 4 for
     * demandSequenceNo.
     */
    public static final ParameterInfo demandOperationNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_OPERATION_NO", "DEMAND_OPERATION_NO", 
            40, 12);
    
    public static final ParameterInfo demandOrderCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_ORDER_CODE", "DEMAND_ORDER_CODE", 
            40, 1);
    
    public static final ParameterInfo demandOrderNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_ORDER_NO", "DEMAND_ORDER_NO", 
            40, 12);
    
    public static final ParameterInfo demandOrderType = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_ORDER_TYPE", "DEMAND_ORDER_TYPE", 
            40, 3);
    
    public static final ParameterInfo demandRelease = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_RELEASE", "DEMAND_RELEASE", 
            40, 12);
    
    public static final ParameterInfo demandSequenceNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DEMAND_SEQUENCE_NO", "DEMAND_SEQUENCE_NO", 
            40, 4);
    
    public static final ParameterInfo manufacturerId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "MANUFACTURER_ID", "MANUFACTURER_ID", 
            40, 20);
    
    public static final ParameterInfo manufacturerPartNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "MANUFACTURER_PART_NO", "MANUFACTURER_PART_NO", 
            40, 80);
    
    public static final ParameterInfo noteId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "NOTE_ID", "NOTE_ID", 
            40);
    
    /**
     * Both delivery dates use the four-argument form and back TimestampValue holders in
     * AbstractPurchaseOrderLineNew.
     */
    public static final ParameterInfo wantedDeliveryDate = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "WANTED_DELIVERY_DATE", "WANTED_DELIVERY_DATE", 
            40);
    
    public static final ParameterInfo plannedDeliveryDate = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PLANNED_DELIVERY_DATE", "PLANNED_DELIVERY_DATE", 
            40);
    
    public static final ParameterInfo internalDestination = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INTERNAL_DESTINATION", "INTERNAL_DESTINATION", 
            40, 2000);
    
    public static final ParameterInfo destinationId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DESTINATION_ID", "DESTINATION_ID", 
            40, 30);
    
    public static final ParameterInfo configurationId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "CONFIGURATION_ID", "CONFIGURATION_ID", 
            40, 50);
    
    public static final ParameterInfo conditionCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "CONDITION_CODE", "CONDITION_CODE", 
            40, 10);
    
    public static final ParameterInfo serialNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "SERIAL_NO", "SERIAL_NO", 
            40, 50);
    
    public static final ParameterInfo lotBatchNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "LOT_BATCH_NO", "LOT_BATCH_NO", 
            40, 4000);
    
    public static final ParameterInfo serviceType = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "SERVICE_TYPE", "SERVICE_TYPE", 
            40, 20);
    
    public static final ParameterInfo partOwnershipDb = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PART_OWNERSHIP_DB", "PART_OWNERSHIP_DB", 
            40, 20);
    
    public static final ParameterInfo partOwnership = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PART_OWNERSHIP", "PART_OWNERSHIP", 
            40, 4000);
    
    public static final ParameterInfo owningCustomerNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "OWNING_CUSTOMER_NO", "OWNING_CUSTOMER_NO", 
            40, 20);
    
    /**
     * objstate ends in 20, while objevents and state end in 4000; all three back separate string
     * holders.
     */
    public static final ParameterInfo objstate = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "OBJSTATE", "OBJSTATE", 
            40, 20);
    
    public static final ParameterInfo objevents = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "OBJEVENTS", "OBJEVENTS", 
            40, 4000);
    
    public static final ParameterInfo state = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "STATE", "STATE", 
            40, 4000);
    
    public static final ParameterInfo addressId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ADDRESS_ID", "ADDRESS_ID", 
            40, 50);
    
    public static final ParameterInfo addrFlag = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "ADDR_FLAG", "ADDR_FLAG", 
            40, 20);
    
    public static final ParameterInfo referenceId = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "REFERENCE_ID", "REFERENCE_ID", 
            40, 35);
    
    /**
     * referenceId, dockCode, subDockCode and locationNo all end in 35.
     */
    public static final ParameterInfo dockCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "DOCK_CODE", "DOCK_CODE", 
            40, 35);
    
    public static final ParameterInfo subDockCode = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "SUB_DOCK_CODE", "SUB_DOCK_CODE", 
            40, 35);

    public static final ParameterInfo locationNo = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "LOCATION_NO", "LOCATION_NO", 
            40, 35);
    
    public static final ParameterInfo purchaseSite = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PURCHASE_SITE", "PURCHASE_SITE", 
            40, 5);
    
    public static final ParameterInfo inputQty = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INPUT_QTY", "INPUT_QTY", 
            40);
    
    /**
     * inputUnitMeas and inputVariableValues back StringValue holders, yet use the four-argument
     * form like the numeric columns.
     */
    public static final ParameterInfo inputUnitMeas = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INPUT_UNIT_MEAS", "INPUT_UNIT_MEAS", 
            40);
    
    public static final ParameterInfo inputConvFactor = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INPUT_CONV_FACTOR", "INPUT_CONV_FACTOR", 
            40);
    
    public static final ParameterInfo inputVariableValues = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INPUT_VARIABLE_VALUES", "INPUT_VARIABLE_VALUES", 
            40);
    
    public static final ParameterInfo invoicingSupplier = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "INVOICING_SUPPLIER", "INVOICING_SUPPLIER", 
            40, 20);
    
    /**
     * Differs from the common pattern: the second name is empty, the integer is 0 and
     * withoutRequired is applied, so the stored descriptor is whatever withoutRequired returns. It
     * still backs a DoubleRecord holder.
     */
    public static final ParameterInfo qtyToInspect = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "QTY_TO_INSPECT", "", 
            0).withoutRequired();
    
    /**
     * qtyReceived keeps the ordinary numeric form, unlike qtyToInspect just above.
     */
    public static final ParameterInfo qtyReceived = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "QTY_RECEIVED", "QTY_RECEIVED", 
            40);
    
    /**
     * Same form as qtyToInspect; it backs the CustomBooleanAttribute that uses the strings TRUE
     * and FALSE.
     */
    public static final ParameterInfo receiveFlag = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "RECEIVE_FLAG", "", 
            0).withoutRequired();
    
    /**
     * The second name here is a call expression, not a column name. Its &0 references name
     * order_no, line_no, release_no and due_at_dock, the lowercase forms of columns declared
     * above, so renaming those columns leaves this string unchanged. It passes 96 and 15 where the
     * others pass 40 and a trailing integer, and it is marked withoutRequired.
     */
    public static final ParameterInfo warehouse = new ParameterInfo(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "WAREHOUSE", "Receive_Purchase_Order_API.Get_Qty_To_Inspect(&0.order_no, &0.line_no, &0.release_no, &0.due_at_dock)", 
            96, 15).withoutRequired();
    
    /**
     * Key descriptor for the record. Its column array holds orderNo, lineNo and releaseNo in the
     * same order as the holders passed to PurchaseOrderLineNewKeySet, and the record type is
     * passed twice, followed by byte 0. It must stay after the three descriptors it lists, since a
     * forward reference by simple name in a static initializer does not compile.
     * ReceiveSerialsRecords.receiveSerials pairs it with the serial key.
     */
    public static final FieldDescriptor purchaseOrderLineNewKey = new FieldDescriptor(
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew, 
            "PURCHASE_ORDER_LINE_NEW_KEY",
            new ParameterInfo[] {
                orderNo,
                lineNo,
                releaseNo
            },
            AbstractPurchaseOrderLineNew.purchaseOrderLineNew,
            (byte) 0
    );
}

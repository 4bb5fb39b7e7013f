/*
 * Describes one purchase order line record as a set of typed value holders, each bound to a column
 * descriptor from PurchaseOrderLineNewColumns. A static FieldType names the record and the names
 * it maps to, and every column descriptor in PurchaseOrderLineNewColumns points back at it. The
 * constructor registers each holder with the ObjectEntity base through addMember, then adds a key
 * slot built from the order, line and release number holders. Subclasses pass in their own
 * FieldType, so the same columns can sit under a different record type, as
 * ReceivePurchaseOrderLineNew does.
 */
package com.obtanex.mobile.purchaseorderlinenew;

import com.obtanex.mobile.jsf.record.BooleanAttribute;
import com.obtanex.mobile.jsf.record.CustomBooleanAttribute;
import com.obtanex.mobile.jsf.record.DoubleRecord;
import com.obtanex.mobile.jsf.record.FieldType;
import com.obtanex.mobile.jsf.record.ObjectEntity;
import com.obtanex.mobile.jsf.record.StringValue;
import com.obtanex.mobile.jsf.record.TimestampValue;

/**
 * Abstract so that a concrete subclass supplies the FieldType; the shared fields and their
 * registration live here, and a subclass adds its own members only after this constructor returns.
 */
public abstract class AbstractPurchaseOrderLineNew extends ObjectEntity 
{

    /**
     * Static record type shared by every column descriptor in PurchaseOrderLineNewColumns and by
     * its key descriptor; ReceivePurchaseOrderLineNew derives its own type from this one. Its
     * initializer uses only strings, so initializing this class does not itself reach into the
     * column class, while creating an instance does. The stored value is whatever setLabel
     * returns.
     */
    public static final FieldType purchaseOrderLineNew = new FieldType("", 
            "PURCHASEORDERLINENEW", 
            "PURCHASE_ORDER_LINE_NEW", "PURCHASE_ORDER_LINE_NEW", "", 
            "PURCHASE_ORDER_LINE_API")
            .setLabel("com.obtanex.mobile.application.purchaseorderlinenew.AbstractPurchaseOrderLineNew");
    
    /**
     * Key field: together with lineNo and releaseNo it is passed to the key set at the end of the
     * fields, so it must stay declared before that field.
     */
    public final StringValue orderNo = new StringValue(
            PurchaseOrderLineNewColumns.orderNo);
    
    public final StringValue lineNo = new StringValue(
            PurchaseOrderLineNewColumns.lineNo);
    
    public final StringValue releaseNo = new StringValue(
            PurchaseOrderLineNewColumns.releaseNo);
    
    /**
     * buyUnitMeas and unitMeas are two separate string holders with their own descriptors; the
     * conversion factor between units is held apart in the numeric convFactor field.
     */
    public final StringValue buyUnitMeas = new StringValue(
            PurchaseOrderLineNewColumns.buyUnitMeas);
    
    public final StringValue contract = new StringValue(
            PurchaseOrderLineNewColumns.contract);
    
    public final StringValue engChgLevel = new StringValue(
            PurchaseOrderLineNewColumns.engChgLevel);
    
    public final StringValue inspectionCode = new StringValue(
            PurchaseOrderLineNewColumns.inspectionCode);
    
    public final StringValue orderCode = new StringValue(
            PurchaseOrderLineNewColumns.orderCode);
    
    public final StringValue partNo = new StringValue(
            PurchaseOrderLineNewColumns.partNo);
    
    public final StringValue qcCode = new StringValue(
            PurchaseOrderLineNewColumns.qcCode);
    
    public final StringValue unitMeas = new StringValue(
            PurchaseOrderLineNewColumns.unitMeas);
    
    /**
     * Quantities, factors and sequence numbers use DoubleRecord rather than StringValue; their
     * column descriptors are built with one integer argument fewer than most string columns.
     */
    public final DoubleRecord buyQtyDue = new DoubleRecord(
            PurchaseOrderLineNewColumns.buyQtyDue);
    
    public final DoubleRecord dueAtDock = new DoubleRecord(
            PurchaseOrderLineNewColumns.dueAtDock);
    
    public final DoubleRecord dueAtDockInv = new DoubleRecord(
            PurchaseOrderLineNewColumns.dueAtDockInv);
    
    public final DoubleRecord convFactor = new DoubleRecord(
            PurchaseOrderLineNewColumns.convFactor);
    
    public final StringValue demandCode = new StringValue(
            PurchaseOrderLineNewColumns.demandCode);
    
    public final StringValue demandCodeDb = new StringValue(
            PurchaseOrderLineNewColumns.demandCodeDb);
    
    public final StringValue description = new StringValue(
            PurchaseOrderLineNewColumns.description);
    
    public final StringValue noteText = new StringValue(
            PurchaseOrderLineNewColumns.noteText);
    
    public final DoubleRecord samplePercent = new DoubleRecord(
            PurchaseOrderLineNewColumns.samplePercent);
    
    public final DoubleRecord sampleQty = new DoubleRecord(
            PurchaseOrderLineNewColumns.sampleQty);
    
    public final StringValue vendorNo = new StringValue(
            PurchaseOrderLineNewColumns.vendorNo);
    
    public final StringValue vendorName = new StringValue(
            PurchaseOrderLineNewColumns.vendorName);
    
    public final StringValue authorizeCode = new StringValue(
            PurchaseOrderLineNewColumns.authorizeCode);
    
    public final StringValue dimQuality = new StringValue(
            PurchaseOrderLineNewColumns.dimQuality);
    
    public final StringValue typeDesignation = new StringValue(
            PurchaseOrderLineNewColumns.typeDesignation);
    
    public final StringValue receiveCase = new StringValue(
            PurchaseOrderLineNewColumns.receiveCase);
    
    public final StringValue receiveCaseDb = new StringValue(
            PurchaseOrderLineNewColumns.receiveCaseDb);
    
    public final StringValue projectId = new StringValue(
            PurchaseOrderLineNewColumns.projectId);
    
    public final DoubleRecord activitySeq = new DoubleRecord(
            PurchaseOrderLineNewColumns.activitySeq);
    
    public final StringValue automaticInvoice = new StringValue(
            PurchaseOrderLineNewColumns.automaticInvoice);
    
    public final StringValue automaticInvoiceDb = new StringValue(
            PurchaseOrderLineNewColumns.automaticInvoiceDb);
    
    public final StringValue requisitionNo = new StringValue(
            PurchaseOrderLineNewColumns.requisitionNo);
    
    public final StringValue reqLine = new StringValue(
            PurchaseOrderLineNewColumns.reqLine);
    
    public final StringValue reqRelease = new StringValue(
            PurchaseOrderLineNewColumns.reqRelease);
    
    public final StringValue demandOperationNo = new StringValue(
            PurchaseOrderLineNewColumns.demandOperationNo);
    
    public final StringValue demandOrderCode = new StringValue(
            PurchaseOrderLineNewColumns.demandOrderCode);
    
    public final StringValue demandOrderNo = new StringValue(
            PurchaseOrderLineNewColumns.demandOrderNo);
    
    public final StringValue demandOrderType = new StringValue(
            PurchaseOrderLineNewColumns.demandOrderType);
    
    public final StringValue demandRelease = new StringValue(
            PurchaseOrderLineNewColumns.demandRelease);
    
    public final StringValue demandSequenceNo = new StringValue(
            PurchaseOrderLineNewColumns.demandSequenceNo);
    
    public final StringValue manufacturerId = new StringValue(
            PurchaseOrderLineNewColumns.manufacturerId);
    
    public final StringValue manufacturerPartNo = new StringValue(
            PurchaseOrderLineNewColumns.manufacturerPartNo);
    
    /**
     * noteId is numeric while noteText is a string holder; the two are independent fields with
     * separate descriptors.
     */
    public final DoubleRecord noteId = new DoubleRecord(
            PurchaseOrderLineNewColumns.noteId);
    
    /**
     * Dates are held as TimestampValue; both delivery date descriptors use the short four-argument
     * form, like the numeric columns.
     */
    public final TimestampValue wantedDeliveryDate = new TimestampValue(
            PurchaseOrderLineNewColumns.wantedDeliveryDate);
    
    public final TimestampValue plannedDeliveryDate = new TimestampValue(
            PurchaseOrderLineNewColumns.plannedDeliveryDate);
    
    public final StringValue internalDestination = new StringValue(
            PurchaseOrderLineNewColumns.internalDestination);
    
    public final StringValue destinationId = new StringValue(
            PurchaseOrderLineNewColumns.destinationId);
    
    public final StringValue configurationId = new StringValue(
            PurchaseOrderLineNewColumns.configurationId);
    
    public final StringValue conditionCode = new StringValue(
            PurchaseOrderLineNewColumns.conditionCode);
    
    public final StringValue serialNo = new StringValue(
            PurchaseOrderLineNewColumns.serialNo);
    
    public final StringValue lotBatchNo = new StringValue(
            PurchaseOrderLineNewColumns.lotBatchNo);
    
    public final StringValue serviceType = new StringValue(
            PurchaseOrderLineNewColumns.serviceType);
    
    public final StringValue partOwnershipDb = new StringValue(
            PurchaseOrderLineNewColumns.partOwnershipDb);
    
    public final StringValue partOwnership = new StringValue(
            PurchaseOrderLineNewColumns.partOwnership);
    
    public final StringValue owningCustomerNo = new StringValue(
            PurchaseOrderLineNewColumns.owningCustomerNo);
    
    public final StringValue objstate = new StringValue(
            PurchaseOrderLineNewColumns.objstate);
    
    public final StringValue objevents = new StringValue(
            PurchaseOrderLineNewColumns.objevents);
    
    public final StringValue state = new StringValue(
            PurchaseOrderLineNewColumns.state);
    
    public final StringValue addressId = new StringValue(
            PurchaseOrderLineNewColumns.addressId);
    
    public final StringValue addrFlag = new StringValue(
            PurchaseOrderLineNewColumns.addrFlag);
    
    public final StringValue referenceId = new StringValue(
            PurchaseOrderLineNewColumns.referenceId);
    
    public final StringValue dockCode = new StringValue(
            PurchaseOrderLineNewColumns.dockCode);

    public final StringValue subDockCode = new StringValue(
            PurchaseOrderLineNewColumns.subDockCode);

    public final StringValue locationNo = new StringValue(
            PurchaseOrderLineNewColumns.locationNo);
    
    public final StringValue purchaseSite = new StringValue(
            PurchaseOrderLineNewColumns.purchaseSite);
    
    /**
     * The four input fields come as a group; inputUnitMeas and inputVariableValues are string
     * holders whose descriptors, like the numeric ones, pass no trailing integer.
     */
    public final DoubleRecord inputQty = new DoubleRecord(
            PurchaseOrderLineNewColumns.inputQty);
    
    public final StringValue inputUnitMeas = new StringValue(
            PurchaseOrderLineNewColumns.inputUnitMeas);
    
    public final DoubleRecord inputConvFactor = new DoubleRecord(
            PurchaseOrderLineNewColumns.inputConvFactor);
    
    public final StringValue inputVariableValues = new StringValue(
            PurchaseOrderLineNewColumns.inputVariableValues);
    
    public final StringValue invoicingSupplier = new StringValue(
            PurchaseOrderLineNewColumns.invoicingSupplier);
    
    /**
     * Its descriptor uses an empty second name, 0 and withoutRequired, unlike most columns; the
     * holder itself is a plain DoubleRecord and is registered like the rest.
     */
    public final DoubleRecord qtyToInspect = new DoubleRecord(
            PurchaseOrderLineNewColumns.qtyToInspect);
    
    public final DoubleRecord qtyReceived = new DoubleRecord(
            PurchaseOrderLineNewColumns.qtyReceived);
    
    /**
     * Declared through the BooleanAttribute type but built as a CustomBooleanAttribute over the
     * strings TRUE and FALSE; its descriptor, like qtyToInspect's, has an empty second name and is
     * marked withoutRequired.
     */
    public final BooleanAttribute receiveFlag = new CustomBooleanAttribute(
            PurchaseOrderLineNewColumns.receiveFlag, "TRUE", "FALSE");
    
    /**
     * The warehouse descriptor's second name is a call expression rather than a column name; the
     * holder is still an ordinary StringValue.
     */
    public final StringValue warehouse = new StringValue(
            PurchaseOrderLineNewColumns.warehouse);
    
    
    /**
     * Composite key over orderNo, lineNo and releaseNo, in the same order as the column array of
     * PurchaseOrderLineNewColumns.purchaseOrderLineNewKey. Instance initializers run in
     * declaration order after super(type), so the three holders already exist here; naming them in
     * an initializer above their declarations would not compile. PurchaseOrderLineNewDetail reads
     * this field from its owner.
     */
    public final PurchaseOrderLineNewKeySet purchaseOrderLineNewKey = 
            new PurchaseOrderLineNewKeySet(
            PurchaseOrderLineNewColumns.purchaseOrderLineNewKey,
            orderNo,
            lineNo,
            releaseNo
    );
    
    /**
     * Takes the record type from the subclass so the same columns can be reused under another
     * FieldType. Adding a column takes three steps: a descriptor in PurchaseOrderLineNewColumns, a
     * field here, and an addMember call below.
     */
    public AbstractPurchaseOrderLineNew(FieldType type) {
        // Every field initializer above runs after this call returns and before the rest of the
        // body, so each holder passed to addMember below is already non-null.
        super(type);
        // Members are registered in the same order in which the fields are declared above.
        this.addMember(orderNo);
        this.addMember(lineNo);
        this.addMember(releaseNo);
        this.addMember(buyUnitMeas);
        this.addMember(contract);
        this.addMember(engChgLevel);
        this.addMember(inspectionCode);
        this.addMember(orderCode);
        this.addMember(partNo);
        this.addMember(qcCode);
        this.addMember(unitMeas);
        this.addMember(buyQtyDue);
        this.addMember(dueAtDock);
        this.addMember(dueAtDockInv);
        this.addMember(convFactor);
        this.addMember(demandCode);
        this.addMember(demandCodeDb);
        this.addMember(description);
        this.addMember(noteText);
        this.addMember(samplePercent);
        this.addMember(sampleQty);
        this.addMember(vendorNo);
        this.addMember(vendorName);
        this.addMember(authorizeCode);
        this.addMember(dimQuality);
        this.addMember(typeDesignation);
        this.addMember(receiveCase);
        this.addMember(receiveCaseDb);
        this.addMember(projectId);
        this.addMember(activitySeq);
        this.addMember(automaticInvoice);
        this.addMember(automaticInvoiceDb);
        this.addMember(requisitionNo);
        this.addMember(reqLine);
        this.addMember(reqRelease);
        this.addMember(demandOperationNo);
        this.addMember(demandOrderCode);
        this.addMember(demandOrderNo);
        this.addMember(demandOrderType);
        this.addMember(demandRelease);
        this.addMember(demandSequenceNo);
        this.addMember(manufacturerId);
        this.addMember(manufacturerPartNo);
        this.addMember(noteId);
        this.addMember(wantedDeliveryDate);
        this.addMember(plannedDeliveryDate);
        this.addMember(internalDestination);
        this.addMember(destinationId);
        this.addMember(configurationId);
        this.addMember(conditionCode);
        this.addMember(serialNo);
        this.addMember(lotBatchNo);
        this.addMember(serviceType);
        this.addMember(partOwnershipDb);
        this.addMember(partOwnership);
        this.addMember(owningCustomerNo);
        this.addMember(objstate);
        this.addMember(objevents);
        this.addMember(state);
        this.addMember(addressId);
        this.addMember(addrFlag);
        this.addMember(referenceId);
        this.addMember(dockCode);
        this.addMember(subDockCode);
        this.addMember(locationNo);
        this.addMember(purchaseSite);
        this.addMember(inputQty);
        this.addMember(inputUnitMeas);
        this.addMember(inputConvFactor);
        this.addMember(inputVariableValues);
        this.addMember(invoicingSupplier);
        this.addMember(qtyToInspect);
        this.addMember(qtyReceived);
        this.addMember(receiveFlag);
        this.addMember(warehouse);
        // The key set is added through addSlot, not addMember, and only after all members; its
        // three children are the same holder objects already registered as members above.
        this.addSlot(purchaseOrderLineNewKey);
    }

}

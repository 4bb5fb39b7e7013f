/*
 * Static gateway that passes a purchase order line to RequestSender under a fixed adapter name and
 * method name. initialize only calls AbstractMessage.getInstance().
 */
package com.obtanex.mobile.apps.receiving;

import com.obtanex.mobile.jsf.message.AbstractMessage;
import com.obtanex.mobile.receivepurchaseorder.ReceivePurchaseOrderLineNew;
import com.obtanex.mobile.request.RequestSender;

/**
 * Sends purchase order line receipts to the server as receive requests.
 */
public final class ReceivePurchaseOrderHandler {
	private static final String ADAPTER = "receive_purchase_order";

	private static final String METHOD = "ReceivePurchaseOrderLine";

	public static void initialize() {
		// The returned instance is discarded; any set-up that call performs happens here.
		AbstractMessage.getInstance();
	}

	/**
	 * Queues the line, with its serial details, for upload; false when it could not be queued.
	 */
	public static boolean receive(ReceivePurchaseOrderLineNew line) throws Exception {
		// Exceptions from RequestSender pass through unchanged.
		return RequestSender.sendRequest(line, ADAPTER, METHOD);
	}
}

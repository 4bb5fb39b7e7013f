/*
 * Exposes the inherited serial column descriptors under this package's name.
 */
package com.obtanex.mobile.receivepurchaseorder;

public final class ReceiveSerialColumns extends com.obtanex.mobile.receiveserial.ReceiveSerialColumns
{

}

/*
 * SslException subtype with the fixed message "Offline", rethrown by fetchMessages.
 */
package com.obtanex.cloud.client;

public final class OfflineException extends SslException
{
	OfflineException()
	{
		super("Offline");
	}
}

/*
 * Immutable pair of error text and success flag. The constructor is package-private, so only code
 * in this package, such as ServiceClient.activate, creates it.
 */
package com.obtanex.client.connect;

/**
 * Outcome of a device activation: the server's error text, if any, and whether the credentials were accepted.
 */
public final class ActivationResponse {
	public final String error;
	public final boolean success;

	ActivationResponse(String error, boolean success) {
		this.error = error;
		this.success = success;
	}
}

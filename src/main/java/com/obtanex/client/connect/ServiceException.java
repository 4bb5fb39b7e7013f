/*
 * Checked exception carrying only a message, so callers of registerDevice must catch or declare
 * it.
 */
package com.obtanex.client.connect;

/**
 * Thrown when the service reports an error during activation.
 */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}

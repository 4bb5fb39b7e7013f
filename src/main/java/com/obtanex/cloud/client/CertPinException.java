package com.obtanex.cloud.client;

/**
 * Fehler beim Pinning des Zertifikates
 */
public final class CertPinException extends SslException {

    /**
     * Without a message, getMessage() returns null; callers that log the text should allow for
     * that.
     */
    public CertPinException() { }

    /**
     * @param message String
     */
    public CertPinException(String message) {
        super(message);
    }
}

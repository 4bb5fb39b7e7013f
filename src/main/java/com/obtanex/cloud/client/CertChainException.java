/*
 * Unchecked SslException subtype for a faulty certificate chain; final, so it cannot be
 * subclassed.
 */
package com.obtanex.cloud.client;

/**
 * Fehlerhafte Zertifikatskette
 */
public final class CertChainException extends SslException {

    /**
     * Implicitly calls SslException(), leaving the message null.
     */
    public CertChainException() {
    }

    /**
     * @param message String
     */
    public CertChainException(String message) {
        super (message);
    }
}

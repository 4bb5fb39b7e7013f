package com.obtanex.cloud.client;

/**
 * Fehler beim Key-Pinning
 */
public final class KeyPinException extends SslException {

    /**
     * @param message String
     */
    public KeyPinException(String message) {
        super(message);
    }

    /**
     * Leaves the message null, so handlers must not depend on getMessage() to tell pin failures
     * apart.
     */
    public KeyPinException() {
        super();
    }

}

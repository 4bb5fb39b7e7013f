package com.obtanex.cloud.client;

/**
 * TLS Handshake scheiterte
 */
public final class TlsHandshakeException extends SslException {
    /**
     * Same as the implicit no-arg constructor: message and cause stay null.
     */
    public TlsHandshakeException() { super(); }

    /**
     *
     * @param message String
     */
    public TlsHandshakeException(String message) {
        super(message);
    }

}

package com.obtanex.cloud.client;

/**
 * SSL-Fehler
 */
public class SslException extends RuntimeException {
    /**
     * Standardkonstruktor
     */
    public SslException() { }

    /**
     * @param message String
     */
    public SslException(String message) {
        super(message);
    }

    /**
     * @param message String
     * @param cause Throwable
     */
    public SslException(String message, Throwable cause) {
        // Keeps the underlying cause, such as a handshake error, so getCause() can reach it.
        super(message, cause);
    }

    /**
     * @param cause Throwable
     */
    public SslException(Throwable cause) {
        // With only a cause, Exception takes the message from cause.toString().
        super(cause);
    }
}

package com.obtanex.cloud.client;

import java.security.cert.X509Certificate;

/**
 * Public key pinning
 */
public final class CertPinner {

    /**
     * true, wenn Tracing aktiviert ist
     */
    public boolean debug = false;

    /**
     * Public Key Hash zum Pinning
     */
    public String pin;

    /**
     * Hostname des Servers
     */
    String host;

    /**
     * true, wenn der Server gepinnt ist
     */
    boolean pinned;

    /**
     * Public Key des Zertifikates
     */
    private byte[] publicKey;

    /**
     * Public Key aus Zertifikart laden, ohne Zertifikat einen festen Platzhalter setzen
     * @param cert Zertifikat
     */
    final void loadPublicKey(X509Certificate cert) {
        // A null certificate gets the placeholder bytes instead of null, so later reads of
        // publicKey never see null after this call. A non-null certificate keeps its encoded key,
        // normally the X.509 SubjectPublicKeyInfo form.
        if (cert != null)
            publicKey = cert.getPublicKey().getEncoded();
        else
            publicKey = new byte[] {1, 2, 3};
    }
}

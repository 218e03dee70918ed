/*
 * Supplies the socket factory and hostname verifier for the download client, both built from the
 * platform defaults.
 */
package com.talnolin.cloundlink.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

    /**
     * Returns the platform's default verifier rather than a custom one.
     */
    public static HostnameVerifier createHostnameVerifier() {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            // Each call builds a new context; any setup failure becomes an unchecked
            // RuntimeException, which surfaces where the downloader's client field is initialized.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // No key managers are passed, so no client certificate is presented.
            sslContext.init(null, createTrustManagers(), new java.security.SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        // 使用系统默认的证书校验
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }
}

package com.telnono.newesa.util;

import com.my.client.ESACertStore;
import com.my.client.ESACertificate;

/**
 * The certificate store and certificate chosen on the use-certificate screen, which the sign and
 * encrypt screens then work with.
 */
public class CertProvider {
    private static ESACertStore selectedCertStore;
    private static ESACertificate selectedCert;

    public static ESACertStore getSelectedCertStore() {
        return selectedCertStore;
    }

    public static void setSelectedCertStore(ESACertStore certStore) {
        selectedCertStore = certStore;
    }

    public static ESACertificate getSelectedCert() {
        return selectedCert;
    }

    public static void setSelectedCert(ESACertificate cert) {
        selectedCert = cert;
    }
}

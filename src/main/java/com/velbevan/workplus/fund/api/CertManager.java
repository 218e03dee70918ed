/*
 * Contract for certificate work: applying for and installing one for a domain, reading a
 * certificate's DN, checking whether one exists for a name and DN, building a CSR from subject
 * fields, and creating a certificate store.
 */
package com.velbevan.workplus.fund.api;

import android.content.Context;

public interface CertManager {

    void applyAndInstallCert(Context context, String domain);
    String certDnInfo(Context context, String name);
    boolean isExistCert(Context context, String name, String dn);

    String generateCertCSR(String commonName, String organizationName, String organizationalUnitName, String localityName, String stateName, String countryName);
    void generateCertStore(String p10, String password, String appId);
}

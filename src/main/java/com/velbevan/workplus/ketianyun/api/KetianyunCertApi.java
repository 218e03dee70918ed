/*
 * Contract for requesting a certificate, checking its status and deleting it, keyed by domain and
 * vender; the first two calls also take a KetianyunCallback.
 */
package com.velbevan.workplus.ketianyun.api;

import android.content.Context;

public interface KetianyunCertApi {

    void getCertificate(Context context, String domain, String vender, String number, KetianyunCallback callback);
    void getCertificateStatus(Context context, String domain, String vender, KetianyunCallback callback);
    void deleteCertificate(Context context, String domain, String vender);
}

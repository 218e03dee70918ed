/*
 * Contract for applying for a certificate from a common name, organization and unit, and for
 * fetching a user ticket through a callback.
 */
package com.velbevan.workplus.fund.api;

import android.content.Context;

public interface CertApi {
    String applyCert(String commonName, String org, String orgUnit);

    void getUserTicket(Context context, CertTicketCallback callback);

    public interface CertTicketCallback {
        void onTicketReceived(String ticket);
    }
}

/*
 * Makes a new Account from the preferences with the email and a store URI for an ExchangeEws
 * server: the url as host, port 443, no connection security, and the email as username.
 */
package com.melletix.k9;

import android.content.Context;

import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.StoreUris;

/** Accounts of the mail tests, on the Exchange stand-in. */
public final class MailTestAccounts {
    public static Account ews(Context context, String email, String password, String url) {
        Account account = Preferences.getPreferences(context).newAccount();
        account.setEmail(email);
        account.setStoreUri(StoreUris.createStoreUri(new ServerSettings("ExchangeEws", url, 443,
                ConnectionSecurity.NONE, null, email, password)));
        return account;
    }
}

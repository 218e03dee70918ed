package com.melletix.k9.search;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.util.List;

/** A search over the inboxes of all accounts. */
public class a implements com.melletix.k9.a {
    private final List<Account> accounts;

    private a(List<Account> accounts) {
        this.accounts = accounts;
    }

    /** The search over all accounts, or null when there is none. */
    public static a b(Context context) {
        List<Account> accounts = Preferences.getPreferences(context).getAccounts();
        return accounts.isEmpty() ? null : new a(accounts);
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    @Override
    public String getUuid() {
        return "all_messages";
    }

    @Override
    public String getEmail() {
        return null;
    }
}

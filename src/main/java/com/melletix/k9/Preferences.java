/*
 * Loads every mail account from one shared-preferences file when first created and keeps them in a
 * map in insertion order. Each account's fields are stored under keys of the form
 * "<uuid>.<field>", and the ordered uuid list is kept under "accountUuids". Accounts call save
 * whenever a setter changes them, newAccount adds an account and saves it, and deleteAccount
 * removes an account's keys. Its methods are synchronized on the single instance.
 */
package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The mail accounts on this device, kept in shared preferences; the first one is the default. */
public class Preferences {
    private static Preferences instance;

    private final Context application;
    private final SharedPreferences storage;
    /**
     * Keeps storage order, so the first uuid in "accountUuids" becomes the default account.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    private Preferences(Context context) {
        application = context.getApplicationContext();
        storage = application.getSharedPreferences("k9_accounts", Context.MODE_PRIVATE);
        // Splitting an empty stored list gives one empty string, which the check below skips, so a
        // fresh install loads no accounts.
        for (String uuid : storage.getString("accountUuids", "").split(",")) {
            if (uuid.isEmpty()) {
                continue;
            }
            Account account = new Account(this, uuid, storage.getInt(uuid + ".accountNumber", 0));
            account.load(storage.getString(uuid + ".email", null), storage.getString(uuid + ".name", null),
                    storage.getString(uuid + ".storeUri", null), storage.getString(uuid + ".transportUri", null),
                    storage.getInt(uuid + ".deletePolicy", 0));
            for (String type : new String[]{"MOBILE", "WIFI", "OTHER", "SYNC_CAL"}) {
                // Only flags that were stored are put in the map, so a missing flag keeps the
                // account's default of compression on.
                if (storage.contains(uuid + ".compression." + type)) {
                    account.getCompressionMap().put(type, storage.getBoolean(uuid + ".compression." + type, true));
                }
            }
            accounts.put(uuid, account);
        }
    }

    /** One for the application that runs. */
    public static synchronized Preferences getPreferences(Context context) {
        // A new instance is made when the application context differs from the one held, and it
        // reloads every account from storage.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public synchronized List<Account> getAccounts() {
        // The caller gets a copy of the list, in storage order; adding to or removing from it does
        // not change the accounts held here.
        return new ArrayList<>(accounts.values());
    }

    /** Null for an unknown uuid. */
    public synchronized Account getAccount(String uuid) {
        return uuid == null ? null : accounts.get(uuid);
    }

    /** The first account, or null when there is none. */
    public synchronized Account getDefaultAccount() {
        return accounts.isEmpty() ? null : accounts.values().iterator().next();
    }

    /** A new account, numbered one past the highest in use. */
    public synchronized Account newAccount() {
        int number = 0;
        for (Account account : accounts.values()) {
            // For example, with numbers 0 and 2 in use the new account gets 3; with no accounts it
            // gets 0.
            number = Math.max(number, account.getAccountNumber() + 1);
        }
        Account account = new Account(this, UUID.randomUUID().toString(), number);
        // The account must be in the map before save, because save ignores unknown uuids.
        accounts.put(account.getUuid(), account);
        save(account);
        return account;
    }

    public synchronized void deleteAccount(Account account) {
        accounts.remove(account.getUuid());
        SharedPreferences.Editor editor = storage.edit();
        for (String key : storage.getAll().keySet()) {
            // Only keys that start with this uuid and a dot are removed, so other accounts' fields
            // stay.
            if (key.startsWith(account.getUuid() + ".")) {
                editor.remove(key);
            }
        }
        // The uuid list is rewritten without the removed account; apply writes it to disk
        // asynchronously.
        editor.putString("accountUuids", String.join(",", accounts.keySet())).apply();
    }

    synchronized void save(Account account) {
        // An account that is not held here, such as one already deleted, is not written, so its
        // keys are not added back.
        if (!accounts.containsKey(account.getUuid())) {
            return;
        }
        String uuid = account.getUuid();
        SharedPreferences.Editor editor = storage.edit()
                .putString("accountUuids", String.join(",", accounts.keySet()))
                .putInt(uuid + ".accountNumber", account.getAccountNumber())
                .putString(uuid + ".email", account.getEmail())
                .putString(uuid + ".name", account.getName())
                .putString(uuid + ".storeUri", account.getStoreUri())
                .putString(uuid + ".transportUri", account.getTransportUri())
                .putInt(uuid + ".deletePolicy", account.getDeletePolicy());
        for (Map.Entry<String, Boolean> entry : account.getCompressionMap().entrySet()) {
            // Only flags present in the map are written; the reader treats any flag that is absent
            // as on.
            editor.putBoolean(uuid + ".compression." + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}

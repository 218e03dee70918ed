/*
 * Base for remote mail stores, plus static helpers that turn ServerSettings into store URIs and
 * back and that cache store instances. Remote stores are cached by URI and local stores by account
 * UUID, both in static maps guarded by the class lock. Only URIs beginning with "exchangeEws"
 * resolve to a store; any other URI gets an exception.
 */
package com.melletix.k9.mail;

import android.content.Context;

import com.melletix.k9.Account;
import com.melletix.k9.mail.store.ExchangeEwsStore;
import com.melletix.k9.mail.store.LocalStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mail store, and the URIs that name one. Only the Exchange (EWS) store is built in: its URIs
 * start with "exchangeEws".
 */
public abstract class StoreUris {
    /**
     * Entries are never removed, so a store lives as long as the process.
     */
    private static final Map<String, StoreUris> remoteStores = new HashMap<>();
    /**
     * Keyed by account UUID, not by URI, so one account keeps its local store even if its store
     * URI changes.
     */
    private static final Map<String, LocalStore> localStores = new HashMap<>();

    protected final Account mAccount;

    protected StoreUris(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public static String createStoreUri(ServerSettings server) {
        // The type must equal "ExchangeEws" exactly, case included.
        if ("ExchangeEws".equals(server.type)) {
            return ExchangeEwsStore.buildStoreUri(server);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    public static ServerSettings decodeStoreUri(String uri) {
        // A null URI or one without the "exchangeEws" prefix falls through to the exception.
        if (uri != null && uri.startsWith("exchangeEws")) {
            return ExchangeEwsStore.parseStoreUri(uri);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    /** One store for each store URI. */
    public static synchronized StoreUris getRemoteInstance(Account account) throws MessagingException {
        String uri = account.getStoreUri();
        // A null URI finds no entry and is then rejected below.
        StoreUris store = remoteStores.get(uri);
        if (store == null) {
            if (uri == null || !uri.startsWith("exchangeEws")) {
                throw new MessagingException("Unable to locate an applicable Store for " + uri);
            }
            store = new ExchangeEwsStore(account);
            // Later calls with the same URI get this instance, even for a different Account, so
            // the store keeps the account that created it.
            remoteStores.put(uri, store);
        }
        return store;
    }

    public static synchronized LocalStore getLocalInstance(Account account, Context context) throws MessagingException {
        LocalStore store = localStores.get(account.getUuid());
        if (store == null) {
            store = new LocalStore(account, context);
            // The database is opened lazily inside LocalStore, so caching here avoids one helper
            // per call.
            localStores.put(account.getUuid(), store);
        }
        return store;
    }

    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    public void sendMessages(Message[] messages) throws MessagingException {
        // Stores that can send must override this.
        throw new MessagingException("this store sends no messages");
    }
}

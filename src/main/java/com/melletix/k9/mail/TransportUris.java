package com.melletix.k9.mail;

import com.melletix.k9.mail.store.ExchangeEwsStore;

/** The URI of the server that sends an account's mail; an Exchange (EWS) account sends through its store. */
public class TransportUris {
    public static String createTransportUri(ServerSettings server) {
        if ("ExchangeEws".equals(server.type)) {
            return ExchangeEwsStore.buildStoreUri(server);
        }
        throw new IllegalArgumentException("Not a valid transport URI");
    }
}

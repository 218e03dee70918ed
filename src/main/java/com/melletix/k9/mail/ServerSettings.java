/*
 * Immutable holder for a parsed server address and login: type, host, port, security mode, auth
 * type and credentials. StoreUris and TransportUris turn it into a URI and back through
 * ExchangeEwsStore.
 */
package com.melletix.k9.mail;

import java.util.Map;

/** The parts of a store or transport URI: where the server is and how to sign in. */
public class ServerSettings {
    public final String type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    /**
     * May be null, which the shorter constructor always passes.
     */
    public final Map<String, String> extra;

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password) {
        // Delegates with extra set to null, so callers must allow for a missing map.
        this(type, host, port, connectionSecurity, authenticationType, username, password, null);
    }

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password, Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.extra = extra;
    }
}

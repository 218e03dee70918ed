/*
 * Fluent holder for VPN connection fields. create starts an empty instance, and each with method
 * sets one public field and returns the same object, so the calls can be chained in any order.
 */
package com.selnotro.atwork.modules.vpn.model;

public class VpnConfigBuilder {

    public String server;
    /**
     * This stays 0 until withPort is called.
     */
    public int port;
    public String username;
    public String password;

    public static VpnConfigBuilder create() {
        return new VpnConfigBuilder();
    }

    public VpnConfigBuilder withPassword(final String password) {
        this.password = password;

        return this;
    }

    public VpnConfigBuilder withUsername(final String username) {
        this.username = username;

        return this;
    }

    public VpnConfigBuilder withPort(final int port) {
        this.port = port;

        return this;
    }


    public VpnConfigBuilder withServer(final String server) {
        this.server = server;

        return this;
    }
}

package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One VPN that an organization sets up: where it connects, which hosts go through it, and whose
 * account signs in.
 */
public class VpnSettings implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    /** A VpnType's name, in any case. */
    @SerializedName("type")
    public String type;

    @SerializedName("server")
    public String server;

    @SerializedName("port")
    public int port;

    @SerializedName("host")
    public String host;

    /** The hosts whose pages need this VPN. */
    @SerializedName("hosts")
    public List<String> hosts = new ArrayList<>();

    /** The addresses this VPN routes. */
    @SerializedName("addresses")
    public List<String> addresses = new ArrayList<>();

    @SerializedName("default")
    public boolean isDefault;

    @SerializedName("credential")
    public Credential credential = new Credential();

    /** Only a VPN whose account the user enters has settings for the user to change. */
    public boolean isEditable() {
        return credential != null && VpnCredentialType.OTHER.name().equalsIgnoreCase(credential.type);
    }

    public boolean isSelected(String currentVpnName) {
        return name != null && name.equalsIgnoreCase(currentVpnName);
    }

    public static class Credential implements Serializable {

        /** A VpnCredentialType's name, in any case. */
        @SerializedName("type")
        public String type;

        @SerializedName("username")
        public String username;

        @SerializedName("password")
        public String password;
    }
}

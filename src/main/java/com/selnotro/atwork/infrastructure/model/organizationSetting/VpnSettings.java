package com.selnotro.atwork.infrastructure.model.organizationSetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One VPN that an organization sets up: where it connects, which hosts go through it, and whose
 * account signs in. It goes to the settings screen as an intent extra, so it is Parcelable.
 */
public class VpnSettings implements Parcelable {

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

    public VpnSettings() {
    }

    protected VpnSettings(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        server = in.readString();
        port = in.readInt();
        host = in.readString();
        in.readStringList(hosts);
        in.readStringList(addresses);
        isDefault = in.readInt() != 0;
        credential.type = in.readString();
        credential.username = in.readString();
        credential.password = in.readString();
    }

    public static final Creator<VpnSettings> CREATOR = new Creator<VpnSettings>() {
        @Override
        public VpnSettings createFromParcel(Parcel in) {
            return new VpnSettings(in);
        }

        @Override
        public VpnSettings[] newArray(int size) {
            return new VpnSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(server);
        dest.writeInt(port);
        dest.writeString(host);
        dest.writeStringList(hosts);
        dest.writeStringList(addresses);
        dest.writeInt(isDefault ? 1 : 0);
        Credential own = null == credential ? new Credential() : credential;
        dest.writeString(own.type);
        dest.writeString(own.username);
        dest.writeString(own.password);
    }

    @Override
    public int describeContents() {
        return 0;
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

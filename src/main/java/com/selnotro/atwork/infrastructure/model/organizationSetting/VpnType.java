package com.selnotro.atwork.infrastructure.model.organizationSetting;

/** The kinds of VPN an organization can set up. */
public enum VpnType {
    SANGFOR,
    OPENVPN,
    IPSEC;

    /** The type of the given (upper-case) name; null for a name that is none of them. */
    public static VpnType lookUp(String name) {
        for (VpnType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}

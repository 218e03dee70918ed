package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The settings of one organization, as the server sends them by organization code.
 */
public class OrganizationSettings {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("theme_settings")
    public ThemeSettings themeSettings;

    /** The org's app settings: the apps it pins to the workbench. */
    @SerializedName("app_setting")
    public OrgAppSetting orgAppSetting;

    /** The VPNs the organization sets up for its members. */
    @SerializedName("vpn_settings")
    public List<VpnSettings> vpnSettings;

    /** Who in the organization gets its custom features (mail): department paths or path + user id. */
    @SerializedName("customization_scopes")
    public List<CustomizationScope> customizationScopes;

    /** How the organization's members reach the mail servers of its mail domains. */
    @SerializedName("email_settings")
    public List<EmailSettings> emailSettings;

    /** Whether the organization keeps points (integral) for its members. */
    @SerializedName("integral_enabled")
    public boolean integralEnabled;

    /** Whether the organization's members have the colleague circle. */
    @SerializedName("circle_enabled")
    public boolean circleEnabled;
}

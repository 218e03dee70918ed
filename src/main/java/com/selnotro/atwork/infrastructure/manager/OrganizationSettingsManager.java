package com.selnotro.atwork.infrastructure.manager;

import com.selnotro.atwork.infrastructure.model.organizationSetting.CustomizationScope;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;

import java.util.List;
import java.util.Map;

/**
 * Reads the organizations' settings that the app holds (AccountManager.orgSettings, loaded by
 * OrgSettingsManager), by organization code.
 */
public class OrganizationSettingsManager {

    private static final OrganizationSettingsManager INSTANCE = new OrganizationSettingsManager();

    public static OrganizationSettingsManager getInstance() {
        return INSTANCE;
    }

    /** Every organization's settings by its code, or null before any are loaded. */
    public Map<String, OrganizationSettings> getOrganizationSettings() {
        return AccountManager.getInstance().orgSettings;
    }

    /** The scopes of members the organization opens its custom features (mail) to, or null. */
    public List<CustomizationScope> getCustomizationScopes(String orgCode) {
        OrganizationSettings settings = AccountManager.getInstance().getOrgSettings(orgCode);
        return null == settings ? null : settings.customizationScopes;
    }
}

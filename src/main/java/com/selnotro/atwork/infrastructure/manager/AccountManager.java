package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.shared.AppSettings2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The signed-in account's view of its organizations: the settings of each (by org code, loaded by
 * OrgSettingsManager) and what they let the account see.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /** When OrgSettingsManager last asked the server for the settings, in ms. */
    public static long lastOrgSettingsCheckTime;

    /** The organizations' settings by org code; null until loaded. */
    public Map<String, OrganizationSettings> orgSettings;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The server time of the settings held, as stored after the last load. */
    /** The name the account signs in with, as the meeting service knows it in the organization. */
    public String getAccountName(String orgCode) {
        return com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserUserName(com.w6s.AppContextHolder.getContext());
    }

    public long getLastUpdateTime() {
        return AppSettings2.getInstance().getOrgSettingsUpdateTime(AppContextHolder.getContext());
    }

    public OrganizationSettings getOrgSettings(String orgCode) {
        Map<String, OrganizationSettings> settings = orgSettings;
        return settings == null || orgCode == null ? null : settings.get(orgCode);
    }

    /** Once settings are loaded, only the organizations they name are open to the account. */
    public boolean isOrgAccessible(String orgCode) {
        Map<String, OrganizationSettings> settings = orgSettings;
        return settings == null || settings.isEmpty() || settings.containsKey(orgCode);
    }

    /** Whether the login user is a senior employee of the organization. */
    public boolean isSeniorUser(Context context, String orgCode) {
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(context);
        Employee self = EmployeeManager.getInstance().findEmployee(context, orgCode, loginUserId);
        return self != null && self.senior;
    }

    /**
     * The VPNs of the current organization, in a list of the caller's own; empty when its
     * settings name none.
     */
    public List<VpnSettings> getVpnSettings(Context context) {
        OrganizationSettings settings = getOrgSettings(PersonalShareInfo.getInstance().getCurrentOrg(context));
        List<VpnSettings> vpnSettings = new ArrayList<>();
        if (settings != null && settings.vpnSettings != null) {
            vpnSettings.addAll(settings.vpnSettings);
        }
        return vpnSettings;
    }

    /** Whether the domain's user has VPNs to use: the current organization's settings name one. */
    public boolean isVpnEnabled(String domain) {
        return !getVpnSettings(AppContextHolder.getContext()).isEmpty();
    }

    /** Whether the user is the one signed in on this device. */
    public boolean isAccountLoggedIn(String userId) {
        Context context = AppContextHolder.getContext();
        return !TextUtils.isEmpty(userId) && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context))
                && !TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    /** Whether the colleague circle is on: the organization's settings turn it on. */
    public boolean isCircleEnabled(String orgCode) {
        OrganizationSettings settings = getOrgSettings(orgCode);
        return settings != null && settings.circleEnabled;
    }

    /** Whether the organization keeps points for its members, as its settings say. */
    public boolean isIntegralEnabled(String orgCode) {
        OrganizationSettings settings = getOrgSettings(orgCode);
        return settings != null && settings.integralEnabled;
    }

    /** Whether the colleague circle is on for this user: the signed-in one, in the current organization. */
    public boolean getCircle(String userId) {
        Context context = AppContextHolder.getContext();
        return userId != null && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context))
                && isCircleEnabled(PersonalShareInfo.getInstance().getCurrentOrg(context));
    }

    /** The base of the meeting pages' links that the app shares: the web domain of the BeeWorks zoom settings ("" without one). */
    public String getBeeworksShareUrl(String orgCode) {
        com.selnotro.atwork.infrastructure.beeworks.BeeWorks beeWorks = com.selnotro.atwork.infrastructure.beeworks.BeeWorks.getInstance();
        if (null == beeWorks.config || null == beeWorks.config.zoomConfig || null == beeWorks.config.zoomConfig.webDomain) {
            return "";
        }
        return beeWorks.config.zoomConfig.webDomain;
    }

    /** The watermark a user's card shows in the organization: the domain's user watermark setting. */
    public String getWatermarkSetting(String orgCode) {
        return DomainSettingsManager.getInstance().getUserWatermarkSetting();
    }

    /** Whether the login user belongs to the organization. */
    public boolean containsOrg(String orgCode) {
        for (com.selnotro.atwork.infrastructure.model.orgization.Organization org
                : com.selnotro.atwork.datasync.OrganizationService.getInstance().queryOrganizations(AppContextHolder.getContext())) {
            if (org.orgCode.equalsIgnoreCase(orgCode)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the login user may see the organization's part of a card: they belong to it. */
    public boolean canViewOrgInfo(String orgCode) {
        return containsOrg(orgCode);
    }
}

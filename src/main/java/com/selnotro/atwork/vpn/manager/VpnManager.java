/*
 * Resolves which VPN setting applies to the logged-in user and decides when to launch it. Settings
 * come from AccountManager with IPSEC entries removed; the current one is the user's stored
 * selection, else the first default entry, else the first entry, and the getters for name,
 * addresses, host and type all re-run this lookup. tryLaunchVpn throttles launches with
 * lastLaunchTime and launching, checks shouldLaunchVpn and dispatches to Sangfor;
 * VpnLaunchHelper.finishLaunch clears launching and runs the callback. buildVpnConfig fills a
 * VpnConfigBuilder with credentials picked by credential type. ensureVpnForUser switches
 * organization for another user id.
 */
package com.selnotro.atwork.vpn.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.callback.WebViewCallback;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnCredentialType;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnConfigStore;
import com.selnotro.atwork.infrastructure.utils.ChatPrefs;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrgSettingsManager;
import com.selnotro.atwork.modules.vpn.model.VpnConfigBuilder;
import com.selnotro.atwork.vpn.callback.ActionCallback;
import com.selnotro.atwork.vpn.callback.FinishCallback;
import com.selnotro.atwork.vpn.client.SangforVpnLauncher;
import com.selnotro.atwork.vpn.client.VpnLaunchHelper;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class VpnManager {

    /**
     * Time of the last accepted launch in milliseconds; -1 until tryLaunchVpn first proceeds.
     */
    private static long lastLaunchTime = -1;
    /**
     * Set by tryLaunchVpn and cleared by VpnLaunchHelper.finishLaunch; it is public so that helper
     * can reset it.
     */
    public static boolean launching = false;

    public static void initVpn(final Context context) {
        prepareVpn(context, new VpnContextHolder(context));
    }

    /**
     * 关闭第三方 VPN 连接
     */
    public static void closeOpenVpn() {
        VpnType vpnType = getCurrentVpnType();
        // For OPENVPN the stored vpnShouldOpen flag is turned off; ensureVpnForUser reads that
        // flag.
        if (VpnType.OPENVPN == vpnType) {
            LoginUserInfo.getInstance().setVpnShouldOpen(AppContextHolder.getContext(), false);

        } else if (VpnType.SANGFOR == vpnType) {
        }
    }

    /**
     * 启动 Sangfor VPN 连接
     */
    public static void launchSangforVpn(Context context, ActionCallback callback) {
        VpnType vpnType = getCurrentVpnType();
        // No setting, or any type other than SANGFOR, ends the launch at once: launching is
        // cleared and the callback runs.
        if (VpnType.SANGFOR == vpnType) {
            LogUtil.info("handleLightAppClick  SANGFOR  --> ");
            SangforVpnLauncher.connectSangfor(context, callback);

        } else {
            VpnLaunchHelper.finishLaunch(callback);
        }
    }

    @Nullable
    private static VpnSettings findVpnSettingByUser(Context context, List<VpnSettings> vpnSettings, String userId) {
        // The selection is stored per user id by saveVpnAccount and matched by name ignoring case;
        // the first match wins, and null means nothing is stored or no name matches.
        String selectedVpn = VpnConfigStore.getInstance().getSelectedVpn(context, userId);
        if (StringUtils.isEmpty(selectedVpn)) {
            return null;
        }
        for (VpnSettings vpnSetting : vpnSettings) {
            if (vpnSetting.name.equalsIgnoreCase(selectedVpn)) {
                return vpnSetting;
            }
        }
        return null;
    }

    @Nullable
    public static VpnSettings getCurrentVpnSettings() {
        // 获取当前域下配置的VPN信息
        List<VpnSettings> vpnSettings = getNonIpsecVpnSettings();

        // Nothing is cached: each call reads the settings list and the stored selection again.
        String userid = PersonalShareInfo.getInstance().getUserId(AppContextHolder.getContext());
        VpnSettings currentSetting = findVpnSettingByUser(AppContextHolder.getContext(), vpnSettings, userid);
        if (null != currentSetting) {
            return currentSetting;
        }

        // 如果没有用户可用的VPN账号，则选取设置为默认值的VPN配置账号
        if (ListUtils.isEmpty(vpnSettings)) {
            return null;
        } else {
            for (VpnSettings vpnSetting : vpnSettings) {
                if (vpnSetting.isDefault) {
                    return vpnSetting;
                }
            }
        }
        // 前两个条件都不满足，返回列表第一个VPN信息作为选中VPN
        return vpnSettings.get(0);
    }

    public static String getCurrentVpnName() {
        VpnSettings vpnSetting = getCurrentVpnSettings();
        if (vpnSetting == null) {
            // An empty string rather than null when there is no current setting.
            return "";
        }
        return vpnSetting.name;
    }

    /**
     * 获取当前VPN配置的地址列表，没有VPN配置时返回null
     */
    @Nullable
    public static List<String> getCurrentVpnAddresses() {
        VpnSettings vpnSetting = getCurrentVpnSettings();
        if (vpnSetting == null) {
            return null;
        }
        // Returns the setting's own addresses list; shouldLaunchVpn compares it with ChatPrefs.
        return vpnSetting.addresses;
    }

    /**
     * 获取VPN连接时的Host设置地址
     */
    public static String getCurrentVpnHost() {
        VpnSettings vpnSetting = getCurrentVpnSettings();
        if (vpnSetting == null) {
            // An empty string when there is no current setting.
            return "";
        }
        return vpnSetting.host;
    }

    @Nullable
    public static VpnType getCurrentVpnType() {
        VpnSettings vpnSettings = getCurrentVpnSettings();
        if (null != vpnSettings && null != vpnSettings.type) {
            // The type is upper-cased before VpnType.lookUp, so "sangfor" is looked up as
            // "SANGFOR"; a missing type gives null.
            return VpnType.lookUp(vpnSettings.type.toUpperCase());
        } else {
            return null;
        }
    }

    public static VpnConfigBuilder buildVpnConfig(VpnSettings vpnSetting) {
        VpnConfigBuilder builder = VpnConfigBuilder.create();
        // The setting's server goes to withPassword and its port to withPort, then
        // applyCredentials adds the user fields.
        builder.withPassword(vpnSetting.server)
                .withPort(vpnSetting.port);
        applyCredentials(vpnSetting, builder);
        return builder;
    }

    /** The VPNs the user can choose from: getNonIpsecVpnSettings, as the list screen names it. */
    @NonNull
    public static List<VpnSettings> getVpnSettingsList() {
        return getNonIpsecVpnSettings();
    }

    @NonNull
    public static List<VpnSettings> getNonIpsecVpnSettings() {
        // IPSEC entries are gathered first and removed afterwards, because removing while
        // iterating would throw ConcurrentModificationException; the list AccountManager returned
        // is itself modified and returned.
        List<VpnSettings> vpnSettings = AccountManager.getInstance().getVpnSettings(AppContextHolder.getContext());
        List<VpnSettings> ipsecSettings = new ArrayList<>();
        for (VpnSettings vpnSetting : vpnSettings) {
            // The comparison ignores case, and a null type never matches, so it stays in the list.
            if (VpnType.IPSEC.toString().equalsIgnoreCase(vpnSetting.type)) {
                ipsecSettings.add(vpnSetting);
            }
        }
        vpnSettings.removeAll(ipsecSettings);
        return vpnSettings;
    }

    /**
     * 启动VPN
     */
    public static void tryLaunchVpn(Context context, String host, ActionCallback callback) {
        long now = System.currentTimeMillis();
        // A call within 3000 ms of the last accepted launch is dropped while launching is still
        // true, and its callback is not run. Example: accepted at t=10000, a call at t=12000 is
        // dropped, but one at t=13500 proceeds even if still launching.
        if (3000L > (now - lastLaunchTime) && launching) {
            // 3秒连续不能启动 VPN
            return;
        }

        // 不该启动就别启动
        if (!shouldLaunchVpn(host)) {
            // Even when no launch is needed, launching is cleared and the callback still runs.
            VpnLaunchHelper.finishLaunch(callback);
            return;
        }

        // The timestamp and flag are set only once a launch actually proceeds.
        lastLaunchTime = now;
        launching = true;
        // 连接VPN
        launchSangforVpn(context, callback);
    }

    /**
     * Before a page of an org opens: with VPN settings the current VPN is started when the page needs it
     * (tryLaunchVpn), then the callback runs; without them it runs at once.
     */
    public static void checkOrgVpn(String orgCode, ActionCallback callback) {
        checkVpn(AppContextHolder.getContext(), orgCode, callback);
    }

    /** As checkOrgVpn, for a page of an app. */
    public static void checkAppVpn(Context context, String appId, ActionCallback callback) {
        checkVpn(context, appId, callback);
    }

    private static void checkVpn(Context context, String host, ActionCallback callback) {
        // Without any non-IPSEC settings the callback runs directly, without touching launching.
        if (!hasVpnSettings()) {
            callback.execute();
            return;
        }
        tryLaunchVpn(context, host, callback);
    }

    public static boolean hasVpnSettings() {
        return !ListUtils.isEmpty(VpnManager.getNonIpsecVpnSettings());
    }

    /**
     * 是否需要启动vpn
     */
    public static boolean shouldLaunchVpn(String url) {

        // Three conditions must all hold: the current user is logged in, the host is in the
        // current VPN's hosts, and ChatPrefs does not report the current addresses as the same.
        if (!AccountManager.getInstance().isAccountLoggedIn(PersonalShareInfo.getInstance().getUserId(AppContextHolder.getContext()))) {
            return false;
        }

        // 地址不在当前VPN需要的hosts内
        if (!matchesVpnScope(url)) {
            return false;
        }

        return !ChatPrefs.isSameAddresses(AppContextHolder.getContext(), VpnManager.getCurrentVpnAddresses());
    }

    /**
     * VPN与需要的hosts相匹配
     */
    public static boolean matchesVpnScope(String host) {
        VpnSettings vpn = getCurrentVpnSettings();
        // Exact membership in the hosts list; the short-circuit keeps a null setting or empty
        // hosts from reaching contains and gives false.
        return hasValidScope(vpn)
                && vpn.hosts.contains(host);
    }

    private static boolean hasValidScope(VpnSettings vpnSetting) {
        return vpnSetting != null && !ListUtils.isEmpty(vpnSetting.hosts);
    }


    /**
     * 准备 VPN
     */
    public static void prepareVpn(Context context, WebViewCallback webViewCallback) {
        VpnType vpnType = getCurrentVpnType();
        if (VpnType.SANGFOR == vpnType) {

        }
    }


    public static void saveVpnAccount(String account) {
        Context context = AppContextHolder.getContext();
        String userId = PersonalShareInfo.getInstance().getUserId(context);
        // The name is stored under the current user id; findVpnSettingByUser later matches it
        // against setting names.
        VpnConfigStore.getInstance().setSelectedVpn(context, userId, account);
    }

    private static void applyCredentials(VpnSettings vpnSetting, VpnConfigBuilder builder) {
        Context context = AppContextHolder.getContext();
        // The type is upper-cased before valueOf, which throws IllegalArgumentException for a name
        // matching no VpnCredentialType constant.
        VpnCredentialType credentialType = VpnCredentialType.valueOf(vpnSetting.credential.type.toUpperCase());
        switch (credentialType) {
            case USER:
                // USER uses the login secret; when it is empty, the stored per-VPN values are used
                // instead and the login user name is not applied.
                String secret = LoginUserInfo.getInstance().getLoginSecret(context);
                if (StringUtils.isEmpty(secret)) {
                    applyStoredCredentials(context, builder, vpnSetting.name);
                    return;
                }

                // The login user name goes to withServer and the secret to withUsername.
                builder.withServer(LoginUserInfo.getInstance().getLoginUserUserName(context))
                        .withUsername(secret);
                break;
            case GLOBAL:
                // GLOBAL uses the setting's shared credential: its username goes to withServer and
                // its password to withUsername.
                builder.withServer(vpnSetting.credential.username)
                        .withUsername(vpnSetting.credential.password);
                break;
            case OTHER:
                applyStoredCredentials(context, builder, vpnSetting.name);
                break;
        }
    }

    private static void applyStoredCredentials(Context context, VpnConfigBuilder builder, String vpnName) {
        String userId = PersonalShareInfo.getInstance().getUserId(context);
        // Stored values are keyed by user id and VPN name; when none are stored, the builder gets
        // no credential fields.
        VpnConfigStore.ManualInfo manual = VpnConfigStore.getInstance().getManualInfo(context, userId, vpnName);
        if (manual != null) {
            builder.withServer(manual.host)
                    .withUsername(manual.port);
        }
    }

    public static void ensureVpnForUser(String uid, FinishCallback callback) {
        // Only a non-empty uid that differs from the current user id, ignoring case, is acted on.
        // Example: the current id "u1" with uid "U1" or "" goes straight to onFinished.
        String curUid = PersonalShareInfo.getInstance().getUserId(AppContextHolder.getContext());
        // 如果是当前已登录账号的动作，不处理vpn
        // 如果uid是空，不处理vpn
        if (!curUid.equalsIgnoreCase(uid) && !TextUtils.isEmpty(uid)) {
            // 用户未登录，且VPN未开启的情况下，不处理VPN连接
            if (!AccountManager.getInstance().isAccountLoggedIn(curUid) && !LoginUserInfo.getInstance().getVpnShouldOpen(AppContextHolder.getContext())) {
                // The current user is not logged in and the VPN is not flagged to open, so only
                // the organization is switched.
                OrgSettingsManager.getInstance().switchOrganization(AppContextHolder.getContext(), uid, true);
                callback.onFinished();
                return;
            }

            VpnType vpnType = getCurrentVpnType();
            // OPENVPN and unknown or missing types switch organization and then finish; SANGFOR
            // instead passes uid and callback to SangforVpnLauncher.startSangforVpn.
            if (VpnType.OPENVPN == vpnType) {
                OrgSettingsManager.getInstance().switchOrganization(AppContextHolder.getContext(), uid, true);
                callback.onFinished();
            } else if (VpnType.SANGFOR == vpnType) {
                SangforVpnLauncher.startSangforVpn(uid, callback);
            } else {
                OrgSettingsManager.getInstance().switchOrganization(AppContextHolder.getContext(), uid, true);
                callback.onFinished();
            }
        } else {
            // Same user or empty uid: the callback runs with no organization switch.
            callback.onFinished();
        }
    }

}

/*
 * Holds the Sangfor-specific entry points that VpnManager dispatches to when the current VPN
 * setting is of type SANGFOR. applySangforSettings reads the current setting through VpnManager
 * and, for a Sangfor one, builds its connection config with VpnManager.buildVpnConfig. The class
 * extends VpnLaunchHelper, so finishLaunch is available to it.
 */
package com.selnotro.atwork.vpn.client;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.modules.vpn.model.VpnConfigBuilder;
import com.selnotro.atwork.vpn.callback.ActionCallback;
import com.selnotro.atwork.vpn.callback.FinishCallback;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.w6s.AppContextHolder;

public class SangforVpnLauncher extends VpnLaunchHelper {


    public static void connectSangfor(Context context, ActionCallback callback) {
    }

    public static void startSangforVpn(String uid, FinishCallback callback) {
        Context context = AppContextHolder.getContext();
    }

    public static boolean applySangforSettings(Context context) {
        VpnSettings vpnSetting = VpnManager.getCurrentVpnSettings();
        // With no VPN setting for the current user at all, the result is false.
        if (vpnSetting == null) {
            return false;
        }
        // The type string is compared to SANGFOR ignoring case, so "sangfor" also matches.
        if (VpnType.SANGFOR.toString().equalsIgnoreCase(vpnSetting.type)) {
            VpnConfigBuilder builder = VpnManager.buildVpnConfig(vpnSetting);
        }
        return false;
    }

}

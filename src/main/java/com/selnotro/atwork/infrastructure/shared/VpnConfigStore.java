/*
 * Stores VPN settings per login user in shared preferences. For each VPN app id it keeps the
 * selected host, and for each app id and host pair it keeps a manually entered host and port saved
 * as JSON. Every method gets the preference name from getSpNameForUser with the current login user
 * name, so one user's values are kept apart from another's. ManualInfo is the stored value, built
 * with create and chained setters.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;

public class VpnConfigStore extends BaseStore {

    private static VpnConfigStore sInstance = null;

    public static VpnConfigStore getInstance() {
        synchronized (lock) {
            if (null == sInstance) {
                sInstance = new VpnConfigStore();
            }
            return sInstance;
        }
    }

    /**
     * Both the app id and the host are in the key, so each host keeps its own entry; for app a and
     * host h the key is vpn_manual_info_a_h.
     */
    private String buildManualInfoKey(String vpnAppId, String host) {
        return "vpn_manual_info_" + vpnAppId + "_" + host;
    }

    private String buildSelectedKey(String vpnAppId) {
        return "vpn_selected_" + vpnAppId;
    }

    @Nullable
    public ManualInfo getManualInfo(Context c, String vpnAppId, String vpnHost) {
        String json = SharedPrefUtils.getString(c, getSpNameForUser(LoginUserInfo.getInstance().getLoginUserUserName(c)), buildManualInfoKey(vpnAppId, vpnHost));

        // A missing or empty stored string gives null rather than an empty ManualInfo.
        if (!StringUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, ManualInfo.class);

        } else {
            return null;
        }
    }

    public String getSelectedVpn(Context c, String vpnAppId) {
        return SharedPrefUtils.getString(c, getSpNameForUser(LoginUserInfo.getInstance().getLoginUserUserName(c)), buildSelectedKey(vpnAppId));
    }

    public void setSelectedVpn(Context c, String vpnAppId, String vpnHost) {
        SharedPrefUtils.putString(c, getSpNameForUser(LoginUserInfo.getInstance().getLoginUserUserName(c)), buildSelectedKey(vpnAppId), vpnHost);
    }

    public void setManualInfo(Context context, String vpnAppId, String vpnHost, ManualInfo manualInfo) {
        // This holds the login user name, which getSpNameForUser turns into the preference name.
        String userSpName = LoginUserInfo.getInstance().getLoginUserUserName(context);
        String json = JsonUtils.toJson(manualInfo);

        SharedPrefUtils.putString(context, getSpNameForUser(userSpName), buildManualInfoKey(vpnAppId, vpnHost), json);
    }


    public static class ManualInfo {
        public String host;
        public String port;

        public static ManualInfo create() {
            return new ManualInfo();
        }

        public ManualInfo setPort(String port) {
            this.port = port;
            return this;
        }

        public ManualInfo setHost(String host) {
            this.host = host;
            return this;
        }
    }
}

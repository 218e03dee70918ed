/*
 * Shared base for launchers: finishLaunch ends a launch started by VpnManager.tryLaunchVpn and
 * then runs the caller's callback.
 */
package com.selnotro.atwork.vpn.client;

import com.selnotro.atwork.vpn.callback.ActionCallback;
import com.selnotro.atwork.vpn.manager.VpnManager;

public abstract class VpnLaunchHelper {

    /**
     * 启动完成回调调用
     */
    public static void finishLaunch(ActionCallback callback) {
        // Clearing the flag lets the next tryLaunchVpn through, even within its 3-second window.
        VpnManager.launching = false;
        if (null != callback) {
            callback.execute();
        }
    }

}

/*
 * Asks the package manager which receivers in this package handle WeChat's refresh action and
 * expects exactly one, WXRegister. It then calls WXRegister's onReceive directly and expects no
 * exception.
 */
package com.selnotro.atwork.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXRegisterTest {

    private static final String ACTION_REFRESH = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    @Test
    public void theManifestHandsWeChatsRefreshToWXRegister() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own receivers, so other apps' receivers cannot
        // change the count.
        Intent refresh = new Intent(ACTION_REFRESH).setPackage(app.getPackageName());

        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);

        assertEquals(1, receivers.size());
        assertEquals(WXRegister.class.getName(), receivers.get(0).activityInfo.name);
        // Registering with the WeChat sdk runs without WeChat installed.
        new WXRegister().onReceive(app, refresh);
    }
}

/*
 * Calls the two push receivers directly and checks what each leaves in RomPermissionUtil's stored
 * push token. HuaweiPushReceiver runs as a Robolectric service and its token is stored.
 * PushMessageReceiverImpl is called as a plain object; its regId only produces a log line under
 * the "vivo" tag.
 */
package com.velbevan.workplus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.infrastructure.utils.rom.RomPermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the push services hand the app: Huawei's push token is kept, vivo's regId is only noted. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void huaweisNewTokenIsKeptAndAnEmptyOneIgnored() {
        // setupService takes the service through its creation lifecycle, so the callbacks below
        // run on a created instance.
        HuaweiPushReceiver service = Robolectric.setupService(HuaweiPushReceiver.class);

        service.onNewToken("hms-token");
        // The empty token and the null message come after the good one; the stored value must
        // still be "hms-token", so neither call may overwrite it or throw.
        service.onNewToken("");
        service.onMessageReceived(null);

        assertEquals("hms-token", RomPermissionUtil.getPushToken(app));
    }

    @Test
    public void vivosRegIdIsLoggedOnly() {
        new PushMessageReceiverImpl().onReceiveRegId(app, "reg-1");

        assertTrue(ShadowLog.getLogsForTag("vivo").stream().anyMatch(log -> log.msg.equals("vivo regId received")));
        // The regId must not end up stored as the push token.
        assertEquals("", RomPermissionUtil.getPushToken(app));
    }
}

/*
 * Checks that tapping the watermark switch on a space's settings screen turns the watermark on at
 * the server only when the signed-in user may write. Each test starts an AppServer and points the
 * app's API URL at it. It signs in as u1 and registers a custom space in org1 owned by u2. It then
 * gives u1 a membership, opens the settings screen for that space and taps the switch. Both tests
 * pass the same owner ACL extra to the screen, so the different outcomes come only from the
 * membership the server holds.
 */
package com.prirator.ui.setting;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirator.model.Volume;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.AppServer;
import server.DocEndpoints;

/** A space's settings screen (opened from the my-docs page's switcher) turns the space's watermark on at the server. */
@RunWith(RobolectricTestRunner.class)
public class VolumeSettingFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private String volumeId;

    /**
     * The API URL must be set before the token is stored and before any request. Otherwise calls
     * would go to the configured default instead of this test's AppServer. The access token comes
     * from the server's own sign-in, so the server accepts requests made with it. The space is
     * owned by u2, so u1's rights come only from the membership each test adds.
     */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        volumeId = server.docs.addVolume("org1", "custom", "Design", "u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The Volume's ids, type and owner code match what addVolume registered, so the screen's
     * request names the space the server holds. The switch must start unchecked, so a checked
     * switch afterwards can only come from this click.
     */
    private WorkplusSwitchCompat tapWatermark() {
        Volume volume = new Volume();
        volume.id = volumeId;
        volume.volumeId = volumeId;
        volume.type = "custom";
        volume.ownerCode = "org1";
        Intent intent = new Intent().putExtra("INTENT_VOLUME_PARAMS", volume).putExtra("INTENT_VOLUME_ACL", DocEndpoints.OWNER_ACL);
        Activity settings = Robolectric.buildActivity(DocVolumeSettingActivity.class, intent).setup().get();
        WorkplusSwitchCompat watermark = settings.findViewById(R.id.switch_doc_watermark);
        assertFalse(watermark.isChecked());
        watermark.performClick();
        return watermark;
    }

    @Test
    public void aWriterTurnsTheWatermarkOn() throws Exception {
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ | DocEndpoints.WRITE);

        WorkplusSwitchCompat watermark = tapWatermark();
        // The switch flips once the server's answer arrives, so the test waits for it rather than
        // asserting at once.
        waitFor(watermark::isChecked);

        assertTrue(watermark.isChecked());
        // The server stores the watermark as the string "show" on the space's record.
        assertEquals("show", server.docs.volumes.get(volumeId).get("watermark").getAsString());
    }

    @Test
    public void aReaderIsRefusedAndTheSwitchStaysOff() throws Exception {
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);

        WorkplusSwitchCompat watermark = tapWatermark();
        // A toast is the only visible sign of the refusal, so the test waits for one before
        // checking that nothing changed on screen or on the server.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(watermark.isChecked());
        assertFalse(server.docs.volumes.get(volumeId).has("watermark"));
    }
}

package com.selnotro.atwork.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.velbevan.workplus.meeting.impl.HwCloudMeetingSdk;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaFragmentHost;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A page signs in to the cloud meeting service and joins a conference through the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class HwCloudMeetingPluginTest {

    private HwCloudMeetingPlugin plugin;

    @Before
    public void openPage() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewControlAction.create().setUrl("https://example.test/meeting"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Fragment page = new Fragment();
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        plugin = new HwCloudMeetingPlugin();
        plugin.initialize(new CordovaFragmentHost(page));
    }

    private CallbackContext authorize(String args) throws Exception {
        CallbackContext login = new CallbackContext("login");
        assertTrue(plugin.execute("authorizeLogin", args, login));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return login;
    }

    @Test
    public void aSignedInPageJoinsTheConference() throws Exception {
        CallbackContext login = authorize("[{\"account\":\"alice\",\"password\":\"secret\"}]");
        assertEquals(PluginResult.Status.OK, login.getResult().getStatus());
        assertEquals("alice", HwCloudMeetingSdk.signedInAccount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(plugin.execute("joinMeeting", "[{\"confId\":\"9021\",\"password\":\"1\"}]", new CallbackContext("join")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9021", HwCloudMeetingSdk.joinedConference());
    }

    @Test
    public void aSignInWithoutPasswordFails() throws Exception {
        CallbackContext login = authorize("[{\"account\":\"alice\"}]");
        assertEquals(PluginResult.Status.ERROR, login.getResult().getStatus());
        assertEquals("account or password missing", login.getResult().getMessage());
    }
}

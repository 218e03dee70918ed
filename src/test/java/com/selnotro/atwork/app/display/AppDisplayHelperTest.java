/*
 * Shows an app's title through AppDisplayHelper when the device has no record of the app. The
 * local AppServer has u1 as a member of org1, and org1 has one light app, notes, with a bundle
 * titled Inbox. When a bundle id is given, the bundle's title is shown. For an app the server
 * lacks, the fallback title passed in DisplayParams is shown and a repeat request is throttled.
 */
package com.selnotro.atwork.app.display;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** An app's title and icon shown by its id: from the server when the device doesn't know the app. */
@RunWith(RobolectricTestRunner.class)
public class AppDisplayHelperTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.join("org1", "u1");
        // The bundle notes-b has the title Inbox, which differs from the app title Notes, so the
        // test can tell which of the two titles is shown.
        server.apps.add("org1", JsonParser.parseString("{\"appId\":\"notes\",\"title\":\"Notes\",\"appKind\":\"LIGHT_APP\","
                + "\"appBundles\":[{\"id\":\"notes-b\",\"title\":\"Inbox\"}]}").getAsJsonObject());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anUnknownAppIsFetchedAndItsBundleTitleShown() throws Exception {
        TextView title = new TextView(context);
        // DisplayParams carries the views, app id notes, bundle id notes-b, organization org1 and
        // the fallback title App. The title arrives asynchronously, so waitFor polls the TextView.
        AppDisplayHelper.INSTANCE.displayAppInfo(new DisplayParams(title, new ImageView(context), null, "notes", "notes-b", null, "org1", "App"));
        waitFor(() -> "Inbox".contentEquals(title.getText()));
        assertEquals("Inbox", title.getText().toString());
    }

    @Test
    public void aMissingAppShowsTheDefaultTitleAndIsNotAskedForAgainAtOnce() throws Exception {
        TextView title = new TextView(context);
        // No image view and no bundle id are given. Because the app is missing, the fallback App
        // becomes the title.
        AppDisplayHelper.INSTANCE.displayAppInfo(new DisplayParams(title, null, null, "vanished", null, null, "org1", "App"));
        waitFor(() -> "App".contentEquals(title.getText()));
        assertEquals("App", title.getText().toString());
        // The throttle key is displayAppInfo_ plus the app id. checkAllowed with a two-minute
        // window (2 * 60 * 1000 = 120000 ms) returns false, because the failed lookup has already
        // used that key.
        assertFalse(RequestThrottle.INSTANCE.checkAllowed("displayAppInfo_vanished", 2 * 60 * 1000L));
    }
}

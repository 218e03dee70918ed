/*
 * Tests sharing a doc as a link, using an in-process AppServer where u1 is signed in and can read
 * volume Design, which holds plan.pdf. openShare opens DocShareActivity with the doc and a
 * VolumeInfo carrying the default expiry, then taps create right away, so every test starts from a
 * create request. The first test follows the created share to the result screen, the clipboard and
 * the history screen. The second ends a link from the history screen, and the third expects a zero
 * expiry to be refused before anything reaches the server.
 */
package com.prirator.share;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.api.request.DocIntentParams;
import com.prirator.model.Doc;
import com.prirator.model.VolumeInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocShareActivity;
import com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity;
import com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import server.AppServer;
import server.DocEndpoints;

/** Sharing a doc as a link: the share screen asks the server, the result screen shows the link, the doc's history lists it. */
@RunWith(RobolectricTestRunner.class)
public class DocShareFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private String volumeId;
    /**
     * The server's object for plan.pdf; its id identifies the doc on the share screen and on the
     * history screen.
     */
    private JsonObject item;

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
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);
        item = server.docs.addItem(volumeId, "", "plan.pdf", "file", 1200, "u2");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * defaultExpireDuration is in milliseconds; 7 days, as the tests pass it, is 604,800,000.
     */
    private Activity openShare(long defaultExpireDuration) {
        Doc doc = new Doc();
        doc.id = item.get("id").getAsString();
        doc.name = "plan.pdf";
        doc.volumeId = volumeId;
        doc.volumeType = "custom";
        doc.ownerType = "custom";
        doc.ownerCode = "org1";
        VolumeInfo volumeInfo = new VolumeInfo();
        volumeInfo.defaultExpireDuration = defaultExpireDuration;
        Intent intent = new Intent().putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", volumeInfo);
        Activity share = Robolectric.buildActivity(DocShareActivity.class, intent).setup().get();
        // Tapping create straight after setup means any toast or started activity the test then
        // sees comes from this request.
        share.findViewById(R.id.view_create_share).performClick();
        return share;
    }

    @Test
    public void aSharedDocShowsItsLinkAndIsInItsHistory() throws Exception {
        Activity share = openShare(7 * 24 * 3600 * 1000L);
        // peek leaves the intent in place, so the next line can take it.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);

        Intent started = shadowOf(share).getNextStartedActivity();
        assertEquals(DocShareResultActivity.class.getName(), started.getComponent().getClassName());
        // The share screen finishes itself once it has opened the result screen.
        assertTrue(share.isFinishing());
        JsonObject made = server.docs.shares.get(0);
        // The share the server recorded carries a four-character password.
        assertEquals(4, made.get("password").getAsString().length());

        // The result screen is built from the exact intent the share screen sent, so it shows what
        // that screen passed on.
        Activity result = Robolectric.buildActivity(DocShareResultActivity.class, started).setup().get();
        assertEquals("plan.pdf", ((TextView) result.findViewById(R.id.tv_share_file_name)).getText().toString());
        assertEquals(made.get("url").getAsString(), ((TextView) result.findViewById(R.id.tv_share_file_url)).getText().toString());
        // Tapping the link row copies the share text to the clipboard.
        result.findViewById(R.id.ll_share_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has to contain the password, not only the link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .contains(made.get("password").getAsString()));

        DocIntentParams params = new DocIntentParams();
        params.volumeId = volumeId;
        params.volumeType = "custom";
        params.ownerCode = "org1";
        params.itemId = item.get("id").getAsString();
        Activity history = Robolectric.buildActivity(DocShareHistoryActivity.class,
                new Intent().putExtra("INTENT_DOC_PARAMS", params)).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Exactly one share is listed: the one made above.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aLinkEndedFromTheDocsShareHistoryExpiresAtOnce() throws Exception {
        Activity share = openShare(7 * 24 * 3600 * 1000L);
        // The history is opened only once the server has recorded the share, otherwise it could
        // load an empty list.
        waitFor(() -> !server.docs.shares.isEmpty());
        DocIntentParams params = new DocIntentParams();
        params.volumeId = volumeId;
        params.volumeType = "custom";
        params.ownerCode = "org1";
        params.itemId = item.get("id").getAsString();
        Activity history = Robolectric.buildActivity(DocShareHistoryActivity.class,
                new Intent().putExtra("INTENT_DOC_PARAMS", params)).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history_list);
        waitFor(() -> list.getChildCount() > 0);

        // The first row's more button opens a confirmation dialog; its tv_bright_color button
        // confirms ending the link.
        list.getChildAt(0).findViewById(R.id.iv_docs_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        JsonObject made = server.docs.shares.get(0);
        // Ending the link should set its expire_time to a moment no later than now, in
        // milliseconds since the epoch.
        waitFor(() -> made.get("expire_time").getAsLong() <= System.currentTimeMillis());

        assertTrue(made.get("expire_time").getAsLong() <= System.currentTimeMillis());
    }

    @Test
    public void aLinkThatWouldExpireAtOnceIsRefused() throws Exception {
        // With a default expiry of 0 the link would expire as soon as it was made.
        Activity share = openShare(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(ShadowToast.getLatestToast());
        // Nothing was started, and the server recorded no share.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(server.docs.shares.isEmpty());
    }
}

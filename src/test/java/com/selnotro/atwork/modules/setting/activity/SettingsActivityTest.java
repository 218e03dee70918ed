/*
 * Drives the settings list against a local `AppServer`, signed in as `u1` before each test, with
 * `AtworkConfig.API_URL` pointed at the server. Clicking each navigable row must start
 * `SettingScreenActivity`, whose content fragment identifies the screen. The log-upload row at
 * position 5 posts a feedback entry of type `log`. With no logs the entry is the fixed no-log
 * text; with logs it carries a zip attachment held by the server's media store. A token the server
 * does not recognise makes the upload show the failure toast.
 */
package com.selnotro.atwork.modules.setting.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.apisetting.ApiSettingFragment;
import com.selnotro.atwork.apisetting.DevSettingFragment;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.setting.fragment.DarkModeSettingFragment;
import com.selnotro.atwork.setting.fragment.EmailSettingFragment;
import com.selnotro.atwork.setting.fragment.FontSizeSettingFragment;
import com.selnotro.atwork.setting.fragment.LanguageSettingFragment;
import com.selnotro.atwork.setting.fragment.MessagePushSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import server.AppServer;

/** The settings list: each row opens its screen, and one uploads the logs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        // The server starts and the API base URL is set before signing in, so every request in the
        // test goes to this server.
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        // `server.signIn` returns a token the server accepts for `u1`. The server then files
        // feedback under that user id.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachRowOpensItsSettingsScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.lv_settings);
        // The array index is the row position. Null marks the two rows that open no settings
        // screen: the upload row at 5 and the last row.
        Class<?>[] screens = {LanguageSettingFragment.class, FontSizeSettingFragment.class, DarkModeSettingFragment.class,
                MessagePushSettingFragment.class, EmailSettingFragment.class, null, DevSettingFragment.class, ApiSettingFragment.class, null};
        // The count check catches an added or removed row, which would shift every position that
        // follows.
        assertEquals(screens.length, rows.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            if (null == screens[i]) {
                continue;
            }
            // `performItemClick` goes through the list's item-click listener with no view, using
            // the position as the id.
            rows.performItemClick(null, i, i);
            // `getNextStartedActivity` removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(SettingScreenActivity.class.getName(), intent.getComponent().getClassName());
            // Building the started screen from its intent lets the test read which fragment it
            // placed in `android.R.id.content`.
            SettingScreenActivity screen = Robolectric.buildActivity(SettingScreenActivity.class, intent).setup().get();
            assertEquals(screens[i], screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        }
    }

    @Test
    public void uploadLogsRowSendsTheLastMonthsLogsAsFeedback() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.lv_settings);
        // Confirms that position 5 is the upload row, since every later click targets position 5.
        assertEquals("Upload logs", rows.getAdapter().getItem(5));

        // With no log written, the feedback says so and carries nothing.
        LogUtil2.setLogDir(folder.newFolder().getPath());
        rows.performItemClick(null, 5, 5);
        // Waits for both the server's record and the success toast. The toast is read through the
        // helper from `MyAccountFragmentTest`.
        waitFor(() -> server.feedback.feedbacks.containsKey("u1") && "上传成功".equals(MyAccountFragmentTest.toast()));
        JsonObject empty = server.feedback.feedbacks.get("u1").get(0);
        assertEquals("log", empty.get("type").getAsString());
        assertEquals("LOG【暂无日志】", empty.get("feedback").getAsString());

        // Writing one line before the second click makes the next upload carry a log file.
        LogUtil2.logToFile("settings", "a line to upload");
        rows.performItemClick(null, 5, 5);
        // This is the server's own list, which it appends to, so its size can be polled for the
        // second entry.
        List<JsonObject> sent = server.feedback.feedbacks.get("u1");
        waitFor(() -> sent.size() == 2);
        JsonObject withLogs = sent.get(1);
        assertTrue(withLogs.get("feedback").getAsString().startsWith("LOG【"));
        // The feedback's `attachment` value is the id of a media upload, and the server's media
        // store maps that id to the uploaded bytes.
        byte[] zip = server.media.medias.get(withLogs.get("attachment").getAsString()).data;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // `ZipInputStream.readAllBytes` reads only up to the end of the current entry, so the
            // text check covers the first file in the zip.
            assertNotNull(in.getNextEntry());
            assertTrue(new String(in.readAllBytes()).contains("a line to upload"));
        }
    }

    @Test
    public void aRefusedLogUploadIsReported() throws Exception {
        // Replaces the token set in `signIn` with one the server does not recognise, so the upload
        // is refused.
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), "not-a-token", null, "u1", "atwork");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A log file is written so the upload has something to send, as in the success test.
        LogUtil2.setLogDir(folder.newFolder().getPath());
        LogUtil2.logToFile("settings", "a line to upload");

        ((ListView) settings.findViewById(R.id.lv_settings)).performItemClick(null, 5, 5);
        // The failure toast is the only signal checked: no feedback entry should be relied on
        // here.
        waitFor(() -> "上传失败".equals(MyAccountFragmentTest.toast()));
    }
}

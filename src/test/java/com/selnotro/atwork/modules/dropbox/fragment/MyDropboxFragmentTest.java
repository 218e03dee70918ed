/*
 * Robolectric test of the me tab's "My files" entry against a local AppServer with u1 signed in. A
 * helper creates disk files and shares through the server's HTTP API, then rewrites each share's
 * time in the server's in-memory store. The test opens the entry screen, the disk listing, the
 * shares list with its day grouping, and the share search in turn, each from the intent the
 * previous screen started. Teardown stops the server and returns a fresh main screen to its chat
 * tab.
 */
package com.selnotro.atwork.modules.dropbox.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.dropbox.activity.DropboxShareSearchActivity;
import com.selnotro.atwork.modules.dropbox.activity.MyDropboxShareActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.dropbox.adapter.DropboxShareItemAdapter;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.activity.SettingScreenActivity;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The me tab's "My files" row: the user's cloud disk and the files the user shared, as the server holds them, with their search. */
@RunWith(RobolectricTestRunner.class)
public class MyDropboxFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * One day in milliseconds, 86,400,000, used to date shares to the day before.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Context context;

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.users.add("u1", "user1", "User One", "atwork");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "atwork", null, "u1", "User One", "", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    /** As the web disk does: a media of u1's is added to u1's disk, then shared; the share's time is set back. */
    private void addAndShare(String name, long shareTime) {
        // Every call carries u1's token as a query parameter. It was stored at sign-in, so the
        // server accepts the posts.
        String token = "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The media is stored as u1's. Its returned id is both added to the disk and shared.
        String mediaId = server.media.put(name, new byte[4], "u1");
        assertTrue(HttpClient2.getInstance().postHttp(server.url() + "users/u1/dropbox/files" + token, "{\"media_id\":\"" + mediaId + "\"}").isRequestSuccess());
        String shared = HttpClient2.getInstance().postHttp(server.url() + "users/u1/dropbox/shares" + token, "{\"file_id\":\"" + mediaId + "\"}").responseText;
        // The share id is read from result.share_id in the JSON response.
        String shareId = JsonParser.parseString(shared).getAsJsonObject().getAsJsonObject("result").get("share_id").getAsString();
        // The server keeps shares per user and then per share id. Changing share_time in place
        // makes later listings report that time.
        server.dropbox.shares.get("u1").get(shareId).addProperty("share_time", shareTime);
    }

    @Test
    public void theRowsOpenTheDiskAndTheSharesByDayWhichTheSearchFilters() throws Exception {
        long today = System.currentTimeMillis();
        // Two shares fall on the day before and one on today, so the list has two days.
        addAndShare("plan.docx", today - DAY);
        addAndShare("photo.png", today);
        addAndShare("notes.txt", today - DAY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        ListView rows = main.findViewById(R.id.main_tab_me_items);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (context.getString(R.string.my_dropbox).equals(((ListItem) rows.getAdapter().getItem(i)).getTitle(context))) {
                rows.performItemClick(null, i, i);
            }
        }
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingScreenActivity.class.getName(), screen.getComponent().getClassName());
        FragmentActivity dropbox = Robolectric.buildActivity(SettingScreenActivity.class, screen).setup().get();
        ListView items = dropbox.findViewById(R.id.lv_my_dropbox);
        // Two entries are expected: the disk and the shares.
        assertEquals(2, items.getAdapter().getCount());

        items.performItemClick(null, 0, 0);
        Intent disk = shadowOf(dropbox).getNextStartedActivity();
        assertEquals(SaveToDropboxActivity.class.getName(), disk.getComponent().getClassName());
        FragmentActivity files = Robolectric.buildActivity(SaveToDropboxActivity.class, disk).setup().get();
        ListView fileList = (ListView) ((ViewGroup) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The disk screen is expected to list all three files once the server answers.
        waitFor(() -> 3 == fileList.getAdapter().getCount());
        // The entries list still belongs to the entry screen, so the second click starts the
        // shares screen from there.
        items.performItemClick(null, 1, 1);
        Intent sharesIntent = shadowOf(dropbox).getNextStartedActivity();
        assertEquals(MyDropboxShareActivity.class.getName(), sharesIntent.getComponent().getClassName());

        FragmentActivity shares = Robolectric.buildActivity(MyDropboxShareActivity.class, sharesIntent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) shares.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView shareList = (RecyclerView) root.getChildAt(1);
        // Five items are expected for three shares.
        waitFor(() -> 5 == shareList.getAdapter().getItemCount());
        DropboxShareItemAdapter adapter = (DropboxShareItemAdapter) shareList.getAdapter();
        // Items 0 and 2 have p set. photo.png, the one share dated today, sits at 1 between them,
        // and item 3 is of view type 1.
        assertTrue(adapter.getItem(0).p);
        assertEquals("photo.png", adapter.getItem(1).fileName);
        assertTrue(adapter.getItem(2).p);
        assertEquals(1, adapter.getItemViewType(3));

        // The shares screen's first child opens the search.
        root.getChildAt(0).performClick();
        Intent searchIntent = shadowOf(shares).getNextStartedActivity();
        assertEquals(DropboxShareSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        FragmentActivity search = Robolectric.buildActivity(DropboxShareSearchActivity.class, searchIntent).setup().get();
        ViewGroup searchRoot = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView found = (RecyclerView) searchRoot.getChildAt(1);
        // Before any text is typed, the search list has no adapter.
        assertNull(found.getAdapter());
        ((EditText) searchRoot.getChildAt(0)).setText("PLAN");
        shadowOf(Looper.getMainLooper()).idle();
        // Two items are expected, with plan.docx second.
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("plan.docx", ((DropboxShareItemAdapter) found.getAdapter()).getItem(1).fileName);
    }
}

/*
 * Robolectric tests of the download center against a local AppServer. Setup signs in u1 and writes
 * two files into app storage, recording each in the recent-files database. The first test reaches
 * the center through the me tab and checks its type tabs, the profile dialog, the detail dialog
 * and the view intent the detail starts. The second test opens the search screen straight from the
 * center and checks matching by name and the empty result. Teardown stops the server and puts a
 * fresh main screen back on its chat tab.
 */
package com.selnotro.atwork.modules.downLoad.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.filesearch.FileDetailDialogFragment;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.downLoad.component.FileProfileDialogFragment;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.recent.RecentDbService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.AppServer;

/**
 * The download center: the downloaded files on their tabs, a file's detail and profile, and the
 * search by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDownLoadActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Context context;

    private AppServer server;

    @Before
    public void keepDownloads() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AppServer.start();
        // The URL is static, so setting it before any screen is built makes the app's requests go
        // to this test server.
        AtworkConfig.API_URL = server.url();
        server.users.add("u1", "user1", "User One", "atwork");
        // The token comes from the server itself, so requests the screens make as u1 are accepted.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "atwork");
        LoginUserInfo.getInstance().setLoginUserBasic(context, "u1", "atwork", null, "u1", "User One", "", "u1");
        // The two dates differ so the order is fixed: the all tab is expected to list report.pdf,
        // with the larger date 300, before photo.png with 200.
        keep("m1", "report.pdf", 300);
        keep("m2", "photo.png", 200);
    }

    @After
    public void stopServer() {
        server.stop();
        // Reselects the chat tab on a new main screen, undoing the me-tab selection made while
        // opening the center.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_chat);
    }

    /** The me tab's "Downloads" row opens the download center. */
    private FragmentActivity openFromMeTab() {
        // The center is opened the way a user does, by tapping the me tab's downloads row, so the
        // test also checks that the row starts the right screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.main_tab_about_me);
        ListView rows = main.findViewById(R.id.main_tab_me_items);
        // Every row whose title equals the down_load string is clicked. If none matches, nothing
        // is started and the check below fails.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (context.getString(R.string.down_load).equals(((ListItem) rows.getAdapter().getItem(i)).getTitle(context))) {
                rows.performItemClick(null, i, i);
            }
        }
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is taken and built by hand.
        Intent center = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDownLoadActivity.class.getName(), center.getComponent().getClassName());
        return Robolectric.buildActivity(MyDownLoadActivity.class, center).setup().get();
    }

    /**
     * Writes 2048 zero bytes to filesDir/atwork/files/<mediaId>/<title>, then saves a FileData
     * with the same path and size under mediaId, so the center has both a real file and a database
     * row.
     */
    private void keep(String mediaId, String title, long date) throws Exception {
        File file = new File(context.getFilesDir(), "atwork/files/" + mediaId + "/" + title);
        // The per-media folder does not exist yet, and opening the stream would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        FileData fileData = new FileData();
        fileData.title = title;
        fileData.filePath = file.getPath();
        fileData.size = 2048;
        fileData.date = date;
        // The type comes from the title's extension. The tabs filter by it.
        fileData.fileType = FileData.getFileType(title);
        RecentDbService.getInstance().saveFileData(fileData, mediaId);
    }

    /**
     * Each pager page is tagged TAG_BASE plus its position. This returns null until that page's
     * view exists, which is why callers wait on it.
     */
    private static ListView page(FragmentActivity activity, int position) {
        AdjustHeightViewPager pager = activity.findViewById(R.id.my_download_viewPager);
        return pager.findViewWithTag(AdjustHeightViewPager.TAG_BASE + position);
    }

    @Test
    public void theDownloadedFilesAreShownByTypeWithTheirDetailAndProfile() throws Exception {
        FragmentActivity activity = openFromMeTab();
        // Page 0 is expected to hold both kept files.
        waitFor(() -> null != page(activity, 0));
        assertEquals(2, page(activity, 0).getAdapter().getCount());
        assertEquals("report.pdf", ((FileData) page(activity, 0).getAdapter().getItem(0)).title);

        TabLayout tabs = activity.findViewById(R.id.my_download_tabLayout);
        // Tab 2 is expected to list only photo.png, so it filters out the pdf.
        tabs.getTabAt(2).select();
        waitFor(() -> null != page(activity, 2));
        // currentTab is a static field, and selecting a tab is expected to update it.
        assertEquals(2, MyDownLoadActivity.currentTab);
        assertEquals(1, page(activity, 2).getAdapter().getCount());
        assertEquals("photo.png", ((FileData) page(activity, 2).getAdapter().getItem(0)).title);

        ListView all = page(activity, 0);
        // A row view for item 0 (report.pdf) is built straight from the adapter, so its expand
        // icon can be clicked without layout.
        View row = all.getAdapter().getView(0, null, all);
        row.findViewById(R.id.file_expand_icon).performClick();
        // Idling the main looper commits the dialog's fragment transaction before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment profile = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FILE_PROFILE");
        assertTrue(profile instanceof FileProfileDialogFragment);
        // The creator line is formatted with "User One", the name set for u1 in setup.
        assertEquals(context.getString(R.string.creator, "User One"), ((TextView) profile.getView().findViewById(R.id.creator)).getText().toString());
        // The profile is closed first, so only the detail dialog is open for the next lookup.
        profile.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        all.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FileDetailDialogFragment detail = (FileDetailDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FILE_DETAIL");
        assertEquals("report.pdf", ((TextView) detail.getView().findViewById(R.id.file_name)).getText().toString());
        ((Button) detail.getView().findViewById(R.id.btn_open_file)).performClick();
        // The open button's view intent is recorded on the application shadow. Its type,
        // application/pdf, follows from the .pdf name.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void theSearchFindsADownloadedFileByName() throws Exception {
        // This time the center is built directly from its own intent, skipping the me tab.
        FragmentActivity center = Robolectric.buildActivity(MyDownLoadActivity.class, MyDownLoadActivity.newIntent(context)).setup().get();
        center.findViewById(R.id.ll_search_entry).performClick();
        Intent search = shadowOf(center).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(MyDownLoadSearchActivity.class, search).setup().get();
        EditText input = activity.findViewById(R.id.et_search_content);
        ListView results = activity.findViewById(R.id.search_list_view);

        input.setText("PORT");
        // Advances the main looper's clock by 800 ms, so tasks posted with a delay after the text
        // change run. waitFor then polls for the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // "PORT" in upper case is expected to find report.pdf alone, so the name match is checked
        // to ignore case.
        waitFor(() -> 1 == results.getAdapter().getCount());
        assertEquals("report.pdf", ((FileData) results.getAdapter().getItem(0)).title);

        input.setText("nothing");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // A query that matches nothing is expected to show the no-result view and leave the
        // adapter empty.
        waitFor(() -> View.VISIBLE == activity.findViewById(R.id.ll_no_result).getVisibility());
        assertEquals(0, results.getAdapter().getCount());
    }
}

/*
 * Runs the docs center and the pages it opens against a local AppServer whose docs store holds
 * volumes, items, shares, collections and trash. It checks both what the screens show and what
 * reaches that store. Setup signs u1 in to org1, stores org1 as current_org and creates u1's
 * employee volume, then waits until u1's employee in org1 has been fetched afresh. The helpers
 * read doc names from a list's adapter, lay out a list to reach a named row, and find and tap
 * items of the popup menus that rows or the plus open. They also start pages from the center's
 * more menu.
 */
package com.velbevan.workplus.module.docs_center.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwnerKt;
import com.prirator.api.request.DocRequest;
import com.prirator.docops.DocItemActions;
import com.selnotro.atwork.datasync.OrganizationService;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.OrgApplyManager;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.prirator.dao.DaoManager;
import com.prirator.model.DocShower;
import com.prirator.model.DocTransfer;
import com.selnotro.atwork.api.sdk.employee.EmployeeApi;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.EmployeeManager;
import com.velbevan.cache.EmployeeCache;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter;
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.ViewGroup;
import org.junit.Rule;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.DocEndpoints;

/**
 * The docs center's tabs (recent and favorites, my docs, the share space), the pages its more menu opens, the recent-use
 * page, and moving one's own docs into another org.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsCenterPagesTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    /**
     * Id of u1's employee volume in org1, created in setup, which the tests fill with folders and
     * files.
     */
    private String volumeId;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.contacts.place("org1", "u1", "-1");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        // Sets org1 as current under the key current_org. apply() updates the in-memory
        // preferences at once, so later reads already see it.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        volumeId = server.docs.addVolume("org1", "employee", "My docs", "u1");
        // Another test may have cached u1's employee in org1 under another id.
        EmployeeCache.getInstance().removeEmployeeByIds("org1", "u1");
        List<Employee> found = new ArrayList<>();
        // Fetches u1's employee in org1 again and waits for it, so the cache holds the server's
        // record before any screen opens.
        EmployeeManager.getInstance().queryEmployee(context, "u1", "org1", new EmployeeApi.EmployeeCallback2() {
            @Override
            public void onEmployeeLoaded(Employee employee) {
                found.add(employee);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> !found.isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Collects getName() of each item in the adapter's data. A null list or an adapter of another
     * type gives an empty list, which lets waitFor poll before a page exists.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list != null && list.getAdapter() instanceof BaseRecyclerAdapter) {
            for (Object shown : ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((DocShower) shown).getName());
            }
        }
        return names;
    }

    private static RecyclerView listIn(Activity activity, int page) {
        View pageView = ((DocsCenterActivity) activity).getFragments().get(page).getView();
        // Page 1 is My docs in these tests. The fragment's view stays null until it is created,
        // and then this returns null too.
        return pageView == null ? null : pageView.findViewById(R.id.rv_my_doc);
    }

    /** The row showing the named doc. */
    private static View row(RecyclerView list, String name) {
        // Exact specs of 1080 by 1920 give the list room to bind its rows, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // rows come after the adapter's header rows
        int headers = list.getAdapter().getItemCount() - names(list).size();
        // Worked case: an adapter with 3 items and 2 doc names has 1 header, so the doc at index 1
        // sits at adapter position 2.
        return list.findViewHolderForAdapterPosition(headers + names(list).indexOf(name)).itemView;
    }

    /** Taps the row showing the named doc. */
    private static void tap(RecyclerView list, String name) {
        row(list, name).performClick();
    }

    /** The row's more menu (a doc's operations), shown in a fragment of the manager or of its fragments. */
    private static PopupListDialogFragment moreMenu(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Searches depth-first. A menu fragment counts only once its view exists; otherwise
            // the search goes into each fragment's child manager, returning the first match or
            // null.
            PopupListDialogFragment found = fragment instanceof PopupListDialogFragment && fragment.getView() != null
                    ? (PopupListDialogFragment) fragment : moreMenu(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the named doc's more button, then the item of its menu. */
    private static void chooseFromMore(Activity activity, RecyclerView list, String name, String item) throws InterruptedException {
        row(list, name).findViewById(R.id.iv_docs_more).performClick();
        choose(((FragmentActivity) activity).getSupportFragmentManager(), item);
    }

    /** Taps the item of the menu that shows in the manager (or in one of its fragments). */
    private static void choose(FragmentManager manager, String item) throws InterruptedException {
        // The menu can be added after the tap returns, so this waits until one with a view is
        // found.
        waitFor(() -> moreMenu(manager) != null);
        ViewGroup items = moreMenu(manager).getView().findViewById(R.id.pop_dialog_content_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Compares each row's text with the item, and every matching row is clicked, not only
            // the first.
            if (((PopupDialogItemView) items.getChildAt(i)).getItemContent().equals(item)) {
                items.getChildAt(i).performClick();
            }
        }
        // Idling the main looper runs what the click posted, such as dialogs and started pages,
        // before the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the page at the position of the docs center's more menu (my shares, expiring, trash, settings). */
    private static Intent fromMoreMenu(Activity docs, int position) {
        docs.findViewById(R.id.iv_docs_more).performClick();
        // The popup's content is a LinearLayout with one child per page, in the order my shares,
        // expiring, trash, settings.
        android.widget.LinearLayout menu = (android.widget.LinearLayout)
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(position).performClick();
        // getNextStartedActivity also removes the intent it returns, so each call in a loop gets
        // the page just opened.
        return shadowOf(docs).getNextStartedActivity();
    }

    /** The docs center, its orgs kept on the device first (its current org names the more menu's pages). */
    private Activity docsCenter() throws InterruptedException {
        // Waits until at least one org with its name is stored on the device before the center is
        // built.
        OrgApplyManager.getInstance().syncOrgApplies(context);
        waitFor(() -> !OrganizationService.getInstance().loadOrganizationsWithNames(context).isEmpty());
        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return docs;
    }

    @Test
    public void myDocsListsTheVolumeAndATappedFolderOpensItsOwnPage() throws Exception {
        // Drafts sits at the volume's root, which has an empty parent id, and plan.pdf goes inside
        // Drafts by its id.
        JsonObject folder = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1");
        server.docs.addItem(volumeId, folder.get("id").getAsString(), "plan.pdf", "file", 10, "u1");
        server.docs.addItem(volumeId, "", "budget.xlsx", "file", 10, "u1");
        // Built without docsCenter(), so orgs are not synced first, yet My docs still loads.
        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        // My docs lists only the root items, budget.xlsx before Drafts, while plan.pdf stays
        // inside Drafts.
        waitFor(() -> names(listIn(docs, 1)).size() == 2);
        RecyclerView mine = listIn(docs, 1);
        assertEquals(List.of("budget.xlsx", "Drafts"), names(mine));

        tap(mine, "Drafts");
        // The tap starts the folder page asynchronously, so the test waits before taking the
        // intent.
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        Intent started = shadowOf(docs).getNextStartedActivity();
        assertEquals(DocDirActivity.class.getName(), started.getComponent().getClassName());
        Activity dir = Robolectric.buildActivity(DocDirActivity.class, started).setup().get();
        RecyclerView inside = dir.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(inside).size() == 1);
        assertEquals(List.of("plan.pdf"), names(inside));
    }

    @Test
    public void aFoldersPageStillListsItsDocsAfterItIsRecreated() throws Exception {
        JsonObject folder = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1");
        server.docs.addItem(volumeId, folder.get("id").getAsString(), "plan.pdf", "file", 10, "u1");
        Activity docs = docsCenter();
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        tap(listIn(docs, 1), "Drafts");
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        ActivityController<DocDirActivity> dir = Robolectric.buildActivity(DocDirActivity.class, shadowOf(docs).getNextStartedActivity()).setup();
        // Waits for plan.pdf on the folder page, so the list has loaded once before the
        // recreation.
        waitFor(() -> names(dir.get().findViewById(R.id.rv_my_doc)).size() == 1);

        // recreate() destroys and rebuilds the activity as on a configuration change. The list is
        // then looked up again in the new instance.
        dir.recreate();
        RecyclerView inside = dir.get().findViewById(R.id.rv_my_doc);
        waitFor(() -> names(inside).size() == 1);
        assertEquals(List.of("plan.pdf"), names(inside));
    }

    @Test
    public void theDocsCenterStillListsMyDocsAfterItIsRecreated() throws Exception {
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        ActivityController<DocsCenterActivity> docs = Robolectric.buildActivity(DocsCenterActivity.class).setup();
        // The first load is awaited so the recreation starts from a filled list.
        waitFor(() -> names(listIn(docs.get(), 1)).size() == 1);

        docs.recreate();
        waitFor(() -> names(listIn(docs.get(), 1)).size() == 1);
        assertEquals(List.of("plan.pdf"), names(listIn(docs.get(), 1)));
    }

    @Test
    public void myDocsSortedByTimeListNewestFirst() throws Exception {
        server.docs.addItem(volumeId, "", "a.pdf", "file", 10, "u1").addProperty("last_modify_time", 1000L);
        server.docs.addItem(volumeId, "", "b.pdf", "file", 10, "u1").addProperty("last_modify_time", 2000L);
        Activity docs = docsCenter();
        // The default order lists a.pdf before b.pdf. After sort by time is chosen, b.pdf
        // (modified at 2000) comes before a.pdf (1000).
        waitFor(() -> names(listIn(docs, 1)).equals(List.of("a.pdf", "b.pdf")));
        ((DocsCenterActivity) docs).getFragments().get(1).getView().findViewById(R.id.tv_sort).performClick();
        choose(((FragmentActivity) docs).getSupportFragmentManager(), docs.getString(R.string.docs_sort_by_time));
        waitFor(() -> names(listIn(docs, 1)).equals(List.of("b.pdf", "a.pdf")));
        assertEquals(List.of("b.pdf", "a.pdf"), names(listIn(docs, 1)));
    }

    @Test
    public void aFileUploadedFromAFoldersPlusLandsInTheFolder() throws Exception {
        String folderId = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1").get("id").getAsString();
        File notes = new File(context.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "first draft".getBytes());
        Activity docs = docsCenter();
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        tap(listIn(docs, 1), "Drafts");
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        DocDirActivity dir = Robolectric.buildActivity(DocDirActivity.class, shadowOf(docs).getNextStartedActivity()).setup().get();
        // the + shows once the folder's page has loaded
        waitFor(() -> View.VISIBLE == dir.findViewById(R.id.fab_doc).getVisibility());
        assertEquals(View.VISIBLE, dir.findViewById(R.id.fab_doc).getVisibility());
        dir.findViewById(R.id.fab_doc).performClick();
        // Upload from the plus menu starts a file picker for a result, whose intent the next line
        // takes.
        choose(dir.getSupportFragmentManager(), dir.getString(R.string.docs_upload_file));
        // the file picker answers with the file the user picked
        ShadowActivity.IntentForResult picker = shadowOf(dir).getNextStartedActivityForResult();
        // Builds the FileData answer from the cache file's name, path and length.
        FileData picked = new FileData();
        picked.title = notes.getName();
        picked.filePath = notes.getPath();
        picked.size = notes.length();
        ArrayList<FileData> files = new ArrayList<>(List.of(picked));
        // The picked files travel as an ArrayList of FileData under GET_FILE_LIST_FLAG.
        shadowOf(dir).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", files));
        // on a mobile network the upload waits for the user's go-ahead
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();

        // the stand-in lists the new item before it adds the media and the MD5 to it
        waitFor(() -> server.docs.items.get(volumeId).size() == 2 && server.docs.items.get(volumeId).get(1).has("md5"));
        // Index 1 is the upload, because Drafts was added to the volume first.
        JsonObject uploaded = server.docs.items.get(volumeId).get(1);
        assertEquals("notes.txt", uploaded.get("name").getAsString());
        assertEquals(folderId, uploaded.get("parent_id").getAsString());
        // The item's media_id names the stored media, whose bytes are the file's text.
        assertEquals("first draft", new String(server.media.medias.get(uploaded.get("media_id").getAsString()).data));
        // the file's MD5 is what the upload's digest check named
        assertEquals("3bf0896f1d78514e862c04374e4ebe96", uploaded.get("md5").getAsString());

        // the folder's page shows it with its size, and it downloads back byte for byte
        RecyclerView inside = dir.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(inside).contains("notes.txt"));
        // "first draft" is 11 bytes long, so the row's description begins with 11B.
        assertTrue(((TextView) row(inside, "notes.txt").findViewById(R.id.tv_desc)).getText().toString().startsWith("11B"));
        chooseFromMore(dir, inside, "notes.txt", dir.getString(R.string.doc_more_item_download));
        // The download is found as a stored transfer tagged DownloadingRepositoryTag with status
        // 0, and waitFor polls until one exists.
        java.util.function.Supplier<DocTransfer> done = () -> DaoManager.getInstance().getDocTransferDao().queryAll().stream()
                .filter(t -> "DownloadingRepositoryTag".equals(t.transferTag) && 0 == t.getStatus()).findFirst().orElse(null);
        waitFor(() -> done.get() != null);
        DocTransfer download = done.get();
        assertEquals("first draft", new String(Files.readAllBytes(new File(download.getFilePath()).toPath())));
    }

    @Test
    public void aFolderMadeInAFolderLeavesItsFilesListed() throws Exception {
        String folderId = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1").get("id").getAsString();
        server.docs.addItem(volumeId, folderId, "plan.pdf", "file", 10, "u1");
        Activity docs = docsCenter();
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        tap(listIn(docs, 1), "Drafts");
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        DocDirActivity dir = Robolectric.buildActivity(DocDirActivity.class, shadowOf(docs).getNextStartedActivity()).setup().get();
        RecyclerView inside = dir.findViewById(R.id.rv_my_doc);
        // Waits for both the folder's one file and the plus, which appears only once the page has
        // loaded.
        waitFor(() -> names(inside).size() == 1 && View.VISIBLE == dir.findViewById(R.id.fab_doc).getVisibility());
        dir.findViewById(R.id.fab_doc).performClick();
        choose(dir.getSupportFragmentManager(), dir.getString(R.string.docs_new_folder));
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).setText("Reports");
        // The dialog's tv_bright_color button confirms the name Reports.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        // The new folder appears in the list without a manual reload.
        waitFor(() -> names(inside).contains("Reports"));

        // the list read again (here by clearing the type filter) still holds the folder's files
        dir.findViewById(R.id.cb_filter_mode).performClick();
        choose(dir.getSupportFragmentManager(), dir.getString(R.string.docs_item_all));
        // After the reload, the list holds both the earlier plan.pdf and the new Reports folder,
        // in that order.
        assertEquals(List.of("plan.pdf", "Reports"), names(inside));
    }

    @Test
    public void aPausedUploadReadBackKeepsItsFolderAndMedia() {
        String folderId = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1").get("id").getAsString();
        DocTransfer upload = new DocTransfer();
        upload.transferId = "upload1";
        upload.volumeId = volumeId;
        upload.parentId = folderId;
        upload.mediaId = "m1";
        upload.state = 2;
        // Saves the transfer with state 2 and reads it back through queryUploadTransfers, where it
        // comes first. Its folder and media ids survive the round trip.
        DaoManager.getInstance().getDocTransferDao().saveTransfer(upload);

        DocTransfer stored = DaoManager.getInstance().getDocTransferDao().queryUploadTransfers().get(0);
        assertEquals(folderId, stored.parentId);
        assertEquals("m1", stored.mediaId);
    }

    @Test
    public void thePlusOnTheRecentTabMakesAFolderInMyDocs() throws Exception {
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        Activity docs = docsCenter();
        // the + offers what My docs lets the user do, once its page has loaded
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        // The center's plus acts for My docs, so the new folder goes into u1's volume at the root.
        docs.findViewById(R.id.fab_doc).performClick();
        choose(((FragmentActivity) docs).getSupportFragmentManager(), docs.getString(R.string.docs_new_folder));
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).setText("Reports");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        // Two items in the volume mean that Reports was created after plan.pdf.
        waitFor(() -> server.docs.items.get(volumeId).size() == 2);

        assertEquals("Reports", server.docs.items.get(volumeId).get(1).get("name").getAsString());
        assertEquals("directory", server.docs.items.get(volumeId).get(1).get("type").getAsString());
        TextView tip = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        // A toast tells the user that the folder went into My docs, since the plus was used from
        // another tab.
        assertEquals("New folders are made in My docs", tip.getText().toString());
    }

    @Test
    public void theShareSpaceTabListsTheOrgsSpacesAndATappedOneOpensItsDocs() throws Exception {
        // A custom volume of org1 named Design, holding one file.
        String design = server.docs.addVolume("org1", "custom", "Design", "u1");
        server.docs.addItem(design, "", "logo.png", "file", 10, "u1");
        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        // Page 2 is the share space, and its expandable list holds one entry here, Design.
        View page = ((DocsCenterActivity) docs).getFragments().get(2).getView();
        RecyclerView spaces = page.findViewById(R.id.rv_expandable_list);
        waitFor(() -> spaces.getAdapter().getItemCount() > 0);
        assertEquals(1, spaces.getAdapter().getItemCount());

        spaces.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        spaces.layout(0, 0, 1080, 1920);
        spaces.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the space's folder page directly, so no wait is needed before taking the
        // intent.
        Intent started = shadowOf(docs).getNextStartedActivity();
        assertEquals(DocDirActivity.class.getName(), started.getComponent().getClassName());
        Activity dir = Robolectric.buildActivity(DocDirActivity.class, started).setup().get();
        RecyclerView inside = dir.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(inside).size() == 1);
        assertEquals(List.of("logo.png"), names(inside));
    }

    @Test
    public void theMoreMenuOpensMySharesExpiringTrashAndSettings() throws Exception {
        JsonObject plan = server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        JsonObject share = new JsonObject();
        share.addProperty("id", "s1");
        share.add("item", plan);
        share.addProperty("share_name", "plan.pdf");
        JsonObject creator = new JsonObject();
        creator.addProperty("id", "u1");
        share.add("creator", creator);
        // The share expires an hour from now, so it is still current when My shares lists it.
        share.addProperty("expire_time", System.currentTimeMillis() + 3600_000L);
        // The share names u1 as its creator, so it shows on u1's own share list.
        server.docs.shares.add(share);
        Activity docs = docsCenter();
        List<String> opened = new ArrayList<>();
        Intent mine = null;
        // Opens each of the four more-menu positions in turn from the same center.
        for (int i = 0; i < 4; i++) {
            Intent started = fromMoreMenu(docs, i);
            // Keeps only the simple class name, the text after the last dot.
            opened.add(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // Keeps the intent of position 0, My shares, to open that page afterwards.
            mine = i == 0 ? started : mine;
        }
        assertEquals(List.of("DocShareListActivity", "DocExpiringActivity", "DocTrashActivity", "DocSettingsActivity"), opened);

        Activity shares = Robolectric.buildActivity(DocShareListActivity.class, mine).setup().get();
        RecyclerView links = shares.findViewById(R.id.rv_doc_shares);
        waitFor(() -> links.getAdapter().getItemCount() > 0);
        assertEquals(1, links.getAdapter().getItemCount());
    }

    @Test
    public void theSettingsPageShowsTheSpaceMyDocsAndTheShareSpacesUse() throws Exception {
        server.docs.addVolume("org1", "custom", "Design", "u1");
        Activity docs = docsCenter();
        View spacesPage = ((DocsCenterActivity) docs).getFragments().get(2).getView();
        // Waits for the share space page to list Design before settings are opened.
        waitFor(() -> ((RecyclerView) spacesPage.findViewById(R.id.rv_expandable_list)).getAdapter().getItemCount() > 0);
        // Position 3 of the more menu opens settings, and tv_check_space there starts the
        // check-space page.
        Activity settings = Robolectric.buildActivity(DocSettingsActivity.class, fromMoreMenu(docs, 3)).setup().get();
        settings.findViewById(R.id.tv_check_space).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(DocSettingCheckSpaceActivity.class.getName(), started.getComponent().getClassName());

        DocSettingCheckSpaceActivity check = Robolectric.buildActivity(DocSettingCheckSpaceActivity.class, started).setup().get();
        // The check-space page's first fragment lists My docs and its second the share spaces,
        // with one entry each here.
        RecyclerView mine = check.getFragments().get(0).getView().findViewById(R.id.rv_space_used_list);
        waitFor(() -> mine.getAdapter().getItemCount() > 0);
        assertEquals(1, mine.getAdapter().getItemCount());
        RecyclerView spaces = check.getFragments().get(1).getView().findViewById(R.id.rv_space_used_list);
        waitFor(() -> spaces.getAdapter().getItemCount() > 0);
        assertEquals(1, spaces.getAdapter().getItemCount());
    }

    @Test
    public void theCheckSpacePageStillListsMyDocsAfterItIsRecreated() throws Exception {
        // Built without an intent and recreated before any check, so the list must load after the
        // recreation alone.
        org.robolectric.android.controller.ActivityController<DocSettingCheckSpaceActivity> check =
                Robolectric.buildActivity(DocSettingCheckSpaceActivity.class).setup();
        check.recreate();
        RecyclerView mine = check.get().findViewById(R.id.rv_space_used_list);
        waitFor(() -> mine.getAdapter().getItemCount() > 0);
        // The one entry is u1's own volume from setup.
        assertEquals(1, mine.getAdapter().getItemCount());
    }

    @Test
    public void aDocOpenedAndOneStarredShowInTheRecentTabAndTheRecentPage() throws Exception {
        JsonObject plan = server.docs.addItem(volumeId, "", "plan.pdf", "file", 100, "u1");
        JsonObject budget = server.docs.addItem(volumeId, "", "budget.xlsx", "file", 200, "u1");
        Activity first = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        // Idling the looper lets the first center finish its setup work before the records are
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a doc records it as recently used; the more menu's star makes a favorite.
        DocRequest request = new DocRequest.DocRequestBuilder(first).setVolumeId(volumeId).setVolumeType("employee").setOwnerCode("org1").build();
        // The recent-use record names the doc's volume, its type and its owning org, while the
        // favorite needs only the item id.
        DocItemActions.INSTANCE.addRecentDoc(LifecycleOwnerKt.getLifecycleScope((DocsCenterActivity) first), request, plan.get("id").getAsString());
        DocRequest star = new DocRequest.DocRequestBuilder(first).setItemId(budget.get("id").getAsString()).build();
        DocItemActions.INSTANCE.addDocToFavorite(LifecycleOwnerKt.getLifecycleScope((DocsCenterActivity) first), star);
        // Both records land in u1's collections on the server, one recent use and one favorite, so
        // two entries mean that both calls arrived.
        waitFor(() -> server.docs.collections.getOrDefault("u1", List.of()).size() == 2);

        // A second center is opened so that its tabs load both records from the server.
        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        RecyclerView favorites = docs.findViewById(R.id.rv_favorite);
        RecyclerView recent = docs.findViewById(R.id.rv_recent_use);
        // The recent list shows only the opened doc, and the favorites list shows only the starred
        // one.
        waitFor(() -> names(recent).equals(List.of("plan.pdf")) && names(favorites).equals(List.of("budget.xlsx")));
        assertEquals(List.of("plan.pdf"), names(recent));
        assertEquals(List.of("budget.xlsx"), names(favorites));

        // The standalone recent page lists the same opened doc.
        Activity page = Robolectric.buildActivity(DocRecentUseActivity.class).setup().get();
        RecyclerView used = page.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(used).equals(List.of("plan.pdf")));
        assertEquals(List.of("plan.pdf"), names(used));
    }

    @Test
    public void theRecentPageStillListsAnOpenedDocAfterItIsRecreated() throws Exception {
        JsonObject plan = server.docs.addItem(volumeId, "", "plan.pdf", "file", 100, "u1");
        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        DocRequest request = new DocRequest.DocRequestBuilder(docs).setVolumeId(volumeId).setVolumeType("employee").setOwnerCode("org1").build();
        DocItemActions.INSTANCE.addRecentDoc(LifecycleOwnerKt.getLifecycleScope((DocsCenterActivity) docs), request, plan.get("id").getAsString());
        waitFor(() -> server.docs.collections.getOrDefault("u1", List.of()).size() == 1);
        ActivityController<DocRecentUseActivity> page = Robolectric.buildActivity(DocRecentUseActivity.class).setup();

        page.recreate();
        RecyclerView used = page.get().findViewById(R.id.rv_my_doc);
        waitFor(() -> names(used).equals(List.of("plan.pdf")));
        assertEquals(List.of("plan.pdf"), names(used));
    }

    @Test
    public void movingOnesDocsIntoAnotherOrg() throws Exception {
        server.orgs.add("org2", "Org Two", "d1");
        server.contacts.place("org2", "u1", "-1");
        OrgApplyManager.getInstance().syncOrgApplies(context);
        // Waits until both org1 and org2 are stored on the device.
        waitFor(() -> OrganizationService.getInstance().loadOrganizationsWithNames(context).size() == 2);
        Activity migrate = Robolectric.buildActivity(DocMigrateActivity.class).setup().get();
        RecyclerView orgs = migrate.findViewById(R.id.rv_org_list);
        waitFor(() -> orgs.getChildCount() == 2);
        // Picks row 1 when the stored org list has org2 second, and row 0 otherwise.
        int second = "org2".equals(OrganizationService.getInstance().loadOrganizationsWithNames(context).get(1).orgCode) ? 1 : 0;
        orgs.getChildAt(second).performClick();
        ((TextView) migrate.findViewById(R.id.tv_start_doc_migrate)).performClick();
        // The move is complete once the server gives u1's volume the owner org2 and the page is
        // finishing.
        waitFor(() -> "org2".equals(server.docs.volumes.get(volumeId).get("owner_code").getAsString()) && migrate.isFinishing());
        assertEquals("org2", server.docs.volumes.get(volumeId).get("owner_code").getAsString());
        assertTrue(migrate.isFinishing());
    }

    @Test
    public void aDocDeletedFromItsMoreMenuShowsInTheTrashAndIsPutBackFromThere() throws Exception {
        String planId = server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1").get("id").getAsString();
        Activity docs = docsCenter();
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        chooseFromMore(docs, listIn(docs, 1), "plan.pdf", docs.getString(R.string.docs_delete));
        // Confirms the delete dialog with its tv_bright_color button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        // A deleted doc leaves the volume's items and is kept in the trash under its id.
        waitFor(() -> server.docs.trash.containsKey(planId) && server.docs.items.get(volumeId).isEmpty());
        assertTrue(server.docs.trash.containsKey(planId));
        assertTrue(server.docs.items.get(volumeId).isEmpty());

        // Position 2 of the more menu opens the trash.
        Activity trash = Robolectric.buildActivity(DocTrashActivity.class, fromMoreMenu(docs, 2)).setup().get();
        RecyclerView trashed = trash.findViewById(R.id.rv_doc_trash);
        waitFor(() -> names(trashed).size() == 1);
        assertEquals(List.of("plan.pdf"), names(trashed));

        // doc_reverse puts the doc back: the trash list empties and shows tv_no_docs, and the item
        // returns to the volume with its old id.
        chooseFromMore(trash, trashed, "plan.pdf", trash.getString(R.string.doc_reverse));
        View empty = trash.findViewById(R.id.tv_no_docs);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(server.docs.trash.isEmpty());
        assertEquals(planId, server.docs.items.get(volumeId).get(0).get("id").getAsString());
    }

    @Test
    public void theFirstShareOfADocExpiresAfterTheVolumesDefaultTime() throws Exception {
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        Activity docs = docsCenter();
        waitFor(() -> names(listIn(docs, 1)).size() == 1);
        chooseFromMore(docs, listIn(docs, 1), "plan.pdf", docs.getString(R.string.doc_more_item_share));
        waitFor(() -> shadowOf(docs).peekNextStartedActivity() != null);
        Activity share = Robolectric.buildActivity(DocShareActivity.class, shadowOf(docs).getNextStartedActivity()).setup().get();
        // Creates the share from the page, and the server's stored record is then checked.
        share.findViewById(R.id.view_create_share).performClick();
        waitFor(() -> !server.docs.shares.isEmpty());

        // The expiry must be at least the default duration from now, less one minute allowed for
        // the time the test takes.
        assertTrue(server.docs.shares.get(0).get("expire_time").getAsLong() > System.currentTimeMillis() + DocEndpoints.DEFAULT_SHARE_DURATION - 60_000);
    }

    @Test
    public void theExpiringPageListsTheOrgsDocsThatExpireWithinTwoDays() throws Exception {
        // plan.pdf expires in an hour, later.pdf in five days, and kept.pdf has no expiry, so only
        // plan.pdf falls within two days.
        server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1").addProperty("expired_time", System.currentTimeMillis() + 3600_000L);
        server.docs.addItem(volumeId, "", "later.pdf", "file", 10, "u1").addProperty("expired_time", System.currentTimeMillis() + 5 * 86400_000L);
        server.docs.addItem(volumeId, "", "kept.pdf", "file", 10, "u1");
        Activity docs = docsCenter();

        // Position 1 of the more menu opens the expiring page.
        Activity expiring = Robolectric.buildActivity(DocExpiringActivity.class, fromMoreMenu(docs, 1)).setup().get();
        RecyclerView list = expiring.findViewById(R.id.rv_doc_expiring);
        waitFor(() -> !names(list).isEmpty());
        assertEquals(List.of("plan.pdf"), names(list));
    }
}

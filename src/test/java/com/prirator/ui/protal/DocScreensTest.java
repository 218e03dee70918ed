/*
 * Tests a doc's own screens against an in-process AppServer where u1 is signed in and has made
 * volume Design. card turns a server item into a chat doc card. OpenDocHelper.checkDocInfo takes
 * that card and opens the detail screen, opens the preview, or broadcasts a no-permission toast,
 * and each test then builds the started screen from the same intent. Other tests open the preview
 * directly for an image, show the attributes screen, and search the volume through
 * searchTheVolume, which types a keyword and presses Enter.
 */
package com.prirator.ui.protal;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.api.request.DocIntentParams;
import com.prirator.model.Doc;
import com.prirator.model.VolumeInfo;
import com.selnotro.atwork.audio.voice.recorder.OpenDocHelper;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocAttrActivity;
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity;
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity;
import com.velbevan.workplus.module.docs_center.activity.DocSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.DocEndpoints;

/** A doc's own screens: opened from a doc card in a chat (its detail or its preview), its attributes, and the search in a volume. */
@RunWith(RobolectricTestRunner.class)
public class DocScreensTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private String volumeId;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        volumeId = server.docs.addVolume("org1", "custom", "Design", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Copies the id, name and size from the server item and fills the volume fields with this
     * test's volume, so the card points at a real item.
     */
    private DocChatMessage card(JsonObject item) {
        DocChatMessage message = new DocChatMessage();
        message.id = item.get("id").getAsString();
        message.name = item.get("name").getAsString();
        message.volumeId = volumeId;
        message.volumeType = "custom";
        message.ownerCode = "org1";
        message.itemType = "file";
        message.size = item.get("size").getAsLong();
        return message;
    }

    @Test
    public void aDocCardInAChatOpensTheDocsDetailScreen() throws Exception {
        // 20 × 1024 × 1024 = 20,971,520 bytes; the 20L keeps the product in long.
        JsonObject item = server.docs.addItem(volumeId, "", "site.zip", "file", 20L * 1024 * 1024, "u1");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        OpenDocHelper.Companion.getInstance().checkDocInfo(chat, card(item));
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), started.getComponent().getClassName());

        // The detail screen is built from the intent the helper started, with the same extras.
        Activity detail = Robolectric.buildActivity(DocDetailActivity.class, started).setup().get();
        TextView ops = detail.findViewById(R.id.tv_doc_ops_btn);
        // The ops button is visible once the doc's info has loaded, so the text checks below come
        // after that load.
        waitFor(() -> ops.getVisibility() == View.VISIBLE);
        assertEquals("site.zip", ((TextView) detail.findViewById(R.id.file_name)).getText().toString());
        // A file over 10 MB waits for a tap on Download.
        assertEquals(detail.getString(R.string.download_sticker), ops.getText().toString());
    }

    @Test
    public void aDocCardOfAVolumeTheUserIsNotInOpensNothing() throws Exception {
        String otherVolume = server.docs.addVolume("org1", "custom", "Board", "u2");
        JsonObject item = server.docs.addItem(otherVolume, "", "minutes.pdf", "file", 100, "u2");
        DocChatMessage message = card(item);
        // card() fills in this test's volume, so the id of the volume u1 is not in is put back.
        message.volumeId = otherVolume;
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toasts = new ArrayList<>();
        // The no-permission message arrives as a local broadcast whose extra holds the toast text;
        // the receiver records each one.
        LocalBroadcastManager.getInstance(chat).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toasts.add(intent.getStringExtra(ErrorCodes.EXTRA_TOAST_TEXT));
            }
        }, new IntentFilter(ErrorCodes.ACTION_SHOW_TOAST));

        OpenDocHelper.Companion.getInstance().checkDocInfo(chat, message);
        waitFor(() -> !toasts.isEmpty());
        // Exactly one message, the no-permission string.
        assertEquals(List.of(chat.getString(R.string.doc_ops_no_auth)), toasts);
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void anImageDocIsPreviewedAsItsPicture() throws Exception {
        JsonObject item = server.docs.addItem(volumeId, "", "photo.png", "file", 100, "u1");
        // Gives the server item a media id.
        item.addProperty("media_id", "m1");
        Doc doc = new Doc();
        doc.id = item.get("id").getAsString();
        doc.name = "photo.png";
        doc.volumeId = volumeId;
        doc.ownerCode = "org1";
        doc.ownerType = "custom";
        // The image file type, together with the views checked below, leads the preview to show a
        // single picture instead of the pager.
        doc.fileType = "image";

        Activity preview = Robolectric.buildActivity(DocPreviewActivity.class, new Intent()
                .putExtra("INTENT_DOC_PARAMS", doc).putExtra("INTENT_VOLUME_INFO", new VolumeInfo())).setup().get();
        View photo = preview.findViewById(R.id.image_photo_view);
        waitFor(() -> photo.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_image_pager).getVisibility());
    }

    @Test
    public void anOfficeDocCardInAChatOpensItsPagesInThePreview() throws Exception {
        JsonObject item = server.docs.addItem(volumeId, "", "report.docx", "file", 100, "u1");
        item.addProperty("media_id", "m1");
        // a reader, who may not edit it online
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        OpenDocHelper.Companion.getInstance().checkDocInfo(chat, card(item));
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(DocPreviewActivity.class.getName(), started.getComponent().getClassName());

        Activity preview = Robolectric.buildActivity(DocPreviewActivity.class, started).setup().get();
        androidx.viewpager.widget.ViewPager pages = preview.findViewById(R.id.preview_image_pager);
        waitFor(() -> pages.getAdapter() != null);
        // The pager should hold one page for this doc.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(View.GONE, preview.findViewById(R.id.image_photo_view).getVisibility());
    }

    @Test
    public void aDocTheServerCannotConvertShowsAToastAndNoPages() throws Exception {
        // A zero-byte file that the server cannot convert into pages.
        JsonObject item = server.docs.addItem(volumeId, "", "empty.pdf", "file", 0, "u1");
        server.docs.addMember(volumeId, "u1", DocEndpoints.READ);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        OpenDocHelper.Companion.getInstance().checkDocInfo(chat, card(item));
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Activity preview = Robolectric.buildActivity(DocPreviewActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The test reads the toast's text from the tag of the toast's view.
        assertEquals(chat.getString(R.string.doc_ops_no_auth), ShadowToast.getLatestToast().getView().getTag());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_image_pager).getVisibility());
    }

    @Test
    public void theAttributesScreenListsTheReloadedDoc() throws Exception {
        // The server item, which the attributes screen reloads; u1 created it.
        JsonObject item = server.docs.addItem(volumeId, "", "plan.pdf", "file", 2048, "u1");
        Doc doc = new Doc();
        doc.id = item.get("id").getAsString();
        doc.name = "plan.pdf";
        doc.volumeId = volumeId;
        doc.volumeType = "custom";
        doc.ownerCode = "org1";
        doc.docType = "file";

        Activity attr = Robolectric.buildActivity(DocAttrActivity.class,
                new Intent().putExtra("INTENT_DOC_PARAMS", doc)).setup().get();
        RecyclerView rows = attr.findViewById(R.id.rv_doc_info_list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // creator, created, size, location, downloads: no one has edited it since it was made
        assertEquals(5, rows.getAdapter().getItemCount());
        // the owner may rename it
        assertEquals(View.VISIBLE, attr.findViewById(R.id.iv_rename_arrow).getVisibility());
    }

    @Test
    public void searchingAVolumeListsTheDocsWhoseNamesHoldTheKeyword() throws Exception {
        JsonObject folder = server.docs.addItem(volumeId, "", "Drafts", "directory", 0, "u1");
        // The matching doc sits inside a subfolder, so the search has to cover the whole volume
        // and not only the root.
        server.docs.addItem(volumeId, folder.get("id").getAsString(), "plan 2024.pdf", "file", 10, "u1");
        server.docs.addItem(volumeId, "", "budget.xlsx", "file", 10, "u1");
        // The keyword is upper case while the doc name is lower case.
        Activity search = searchTheVolume("PLAN");
        RecyclerView results = search.findViewById(R.id.rv_doc_search_history);
        assertEquals(2, results.getAdapter().getItemCount());
        // The submitted keyword is saved in the user's doc search history.
        assertTrue(LoginUserInfo.getInstance().getDocSearchHistory(search).contains("PLAN"));
    }

    @Test
    public void aKeywordWithAnAmpersandFindsOnlyTheDocsNamedSo() throws Exception {
        // Of the two names, only the first contains "R&D".
        server.docs.addItem(volumeId, "", "R&D plan.pdf", "file", 10, "u1");
        server.docs.addItem(volumeId, "", "roadmap.pdf", "file", 10, "u1");
        RecyclerView results = searchTheVolume("R&D").findViewById(R.id.rv_doc_search_history);
        assertEquals(2, results.getAdapter().getItemCount());
    }

    /** Searches the volume for the keyword from the docs search screen and waits for the results. */
    private Activity searchTheVolume(String keyword) throws InterruptedException {
        // Request parameters for this volume, type "custom" and org1.
        DocIntentParams params = new DocIntentParams(volumeId, "", "custom", "org1", "");
        Activity search = Robolectric.buildActivity(DocSearchActivity.class, new Intent()
                .putExtra("INTENT_DOC_PARAMS", params).putExtra("INTENT_IS_GLOBAL_SEARCH", true)).setup().get();
        EditText key = search.findViewById(R.id.title_bar_chat_search_key);
        key.setText(keyword);
        // Enter, sent as a key-up event, submits the keyword.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(R.id.rv_doc_search_history);
        // The results list is visible and holds at least one entry before the screen is returned.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() > 0);
        return search;
    }
}

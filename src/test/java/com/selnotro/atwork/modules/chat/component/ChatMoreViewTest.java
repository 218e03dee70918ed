package com.selnotro.atwork.modules.chat.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItemView;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.MicroVideoHistoryDialog;
import com.selnotro.atwork.modules.chat.component.chat.MicroVideoRecordDialog;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.ChatMessageCache;
import com.google.gson.JsonObject;
import com.prirator.ForwardDocManager;
import com.prirator.model.Doc;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The chat's more panel: the more button shows its actions; a red envelope goes to the chat; a micro video is recorded or taken from the history. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreViewTest {

    private AppServer server;
    private Application context;
    private ChatDetailActivity chat;
    private ServiceController<ImSocketService> connection;

    @Before
    public void openChat() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        Session session = new Session("u2", "d1", SessionType.User);
        session.name = "User Two";
        ChatSessionManager.getInstance().saveSessionAndRebuild(session);
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        connection.startCommand(0, 1);
        // The micro video action drops taps that come within 3 s of the last.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After
    public void stop() {
        connection.destroy();
        server.stop();
    }

    /** Taps the input's more button and gives the panel's cells. */
    private List<View> openMorePanel() {
        ViewGroup input = chat.findViewById(R.id.chat_detail_input);
        for (int i = 0; i < input.getChildCount(); i++) {
            View child = input.getChildAt(i);
            if (child instanceof TextView && context.getString(R.string.chat_input_more).contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ChatMoreView panel = chat.findViewById(R.id.chat_detail_chat_more_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView grid = panel.findViewById(R.id.rv_item_pager_chat_more);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    private static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_discussion_label_in_basic_info_area)).getText().toString();
    }

    @Test
    public void thePanelShowsTheChatsActionsAndARedEnvelopeGoesToTheChat() {
        List<View> cells = openMorePanel();

        assertEquals(7, cells.size());
        assertEquals(context.getString(R.string.chat_more_photo), label(cells.get(0)));
        assertEquals(context.getString(R.string.chat_more_file), label(cells.get(1)));
        assertEquals(context.getString(R.string.chat_more_micro_video), label(cells.get(2)));
        assertEquals(context.getString(R.string.chat_more_red_envelope), label(cells.get(3)));
        assertEquals(context.getString(R.string.chat_more_camera), label(cells.get(4)));
        assertEquals(context.getString(R.string.chat_more_dropbox), label(cells.get(5)));
        assertEquals(context.getString(R.string.chat_more_doc), label(cells.get(6)));
        cells.get(3).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GiveRedEnvelopeActivity.class.getName(), started.getComponent().getClassName());
        SourceInfo to = started.getParcelableExtra("DATA_SOURCE_INFO");
        assertEquals("u2", to.id);
        assertEquals("User Two", to.name);
    }

    @Test
    public void aMicroVideoOpensTheRecorderAndFromItTheHistory() throws Exception {
        File recorded = new File(AppStorageConfig.getInstance().getMicroVideoDir(context) + "earlier.mp4");
        Files.write(recorded.toPath(), "video".getBytes());
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        openMorePanel().get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MicroVideoRecordDialog recorder = (MicroVideoRecordDialog) chat.getSupportFragmentManager().findFragmentByTag("MICRO_VIDEO_RECORD");
        assertTrue(recorder.getDialog().isShowing());
        recorder.getDialog().findViewById(R.id.iv_video_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MicroVideoHistoryDialog history = (MicroVideoHistoryDialog) chat.getSupportFragmentManager().findFragmentByTag("TEXT_POP_DIALOG");
        assertTrue(history.getDialog().isShowing());
        GridView grid = history.getDialog().findViewById(R.id.gv_video);
        ListAdapter videos = grid.getAdapter();
        assertEquals("earlier", videos.getItem(0));

        // The one chosen goes to the media center, then to u2 as a video message.
        View cell = videos.getView(0, null, grid);
        cell.findViewById(R.id.iv_cover).performClick();
        videos.getView(0, cell, grid).findViewById(R.id.tv_tip_send).performClick();
        JsonObject body = sentToU2();
        assertEquals("VIDEO", body.get("body_type").getAsString());
        assertEquals("video", new String(server.media.medias.get(body.get("media_id").getAsString()).data));
    }

    /** Waits until a message reaches u2 through the server stand-in; gives its body. */
    private JsonObject sentToU2() throws InterruptedException {
        for (int i = 0; i < 250 && !server.bings.offline.containsKey("u2"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return server.bings.offline.get("u2").get(0).getAsJsonObject("body");
    }

    /** Taps the panel's action; the picker it opens hands back the picks under its key. */
    private RecyclerView pick(int action, Class<?> picker, String key, Serializable picks) {
        openMorePanel().get(action).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(picker.getName(), opened.getComponent().getClassName());
        shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra(key, picks));
        shadowOf(Looper.getMainLooper()).idle();
        return chat.findViewById(R.id.chat_detail_messages);
    }

    @Test
    public void aPickedPhotoIsUploadedAndSentAsAnImage() throws Exception {
        ImageItem photo = new ImageItem();
        photo.filePath = new File(context.getCacheDir(), "photo.png").getPath();
        try (FileOutputStream out = new FileOutputStream(photo.filePath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> photos = new ArrayList<>();
        photos.add(photo);

        RecyclerView messages = pick(0, MediaSelectActivity.class, "GET_IMAGE_LIST_FLAG", photos);
        assertEquals(1, messages.getChildCount());
        JsonObject body = sentToU2();
        assertEquals("IMAGE", body.get("body_type").getAsString());
        assertArrayEquals(FileUtil.readFile(photo.filePath), server.media.medias.get(body.get("media_id").getAsString()).data);
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.send_message_fail).getVisibility());
    }

    @Test
    public void aPickedFileIsUploadedAndSentAsAFile() throws Exception {
        RecyclerView messages = pick(1, FileSelectActivity.class, "GET_FILE_LIST_FLAG", notes());
        assertTrue(messages.getChildAt(0) instanceof RightFileChatDetailItemView);
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        assertEquals("notes.txt", body.get("name").getAsString());
        assertEquals("my notes", new String(server.media.medias.get(body.get("media_id").getAsString()).data));
    }

    @Test
    public void aFileThatCannotBeUploadedShowsNotSent() throws Exception {
        server.stop();
        RecyclerView messages = pick(1, FileSelectActivity.class, "GET_FILE_LIST_FLAG", notes());
        FileTransferChatMessage file = (FileTransferChatMessage) ChatMessageCache.getInstance().getMessages("u2").get(0);
        for (int i = 0; i < 250 && ChatStatus.Not_Send != file.chatStatus; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileStatus.SEND_FAIL, file.fileStatus);
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.send_message_fail).getVisibility());
    }

    @Test
    public void aCameraPhotoGoesThroughThePreviewAndIsSentAsAnImage() throws Exception {
        // FileProvider keeps the folders of the first app it served in a static cache; each test's app has its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        openMorePanel().get(4).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(context.getFilesDir(), "atwork/photo/" + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("data_img_path", photo.getPath()));
        JsonObject body = sentToU2();
        assertEquals("IMAGE", body.get("body_type").getAsString());
        assertArrayEquals(FileUtil.readFile(photo.getPath()), server.media.medias.get(body.get("media_id").getAsString()).data);
    }

    @Test
    public void aDropboxFileIsSentAsAFile() throws Exception {
        // u1 signed in as a sign-in keeps it (the user's id), with a file on the cloud disk, added as the web disk adds it.
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        LoginUserInfo.getInstance().setLoginToken(context, token, null, "u1", "d1");
        String mediaId = server.media.put("plan.txt", "plan".getBytes(), "u1");
        HttpClient2.getInstance().postHttp(server.url() + "users/u1/dropbox/files?access_token=" + token, "{\"media_id\":\"" + mediaId + "\"}");
        openMorePanel().get(5).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        Activity disk = Robolectric.buildActivity(SaveToDropboxActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) disk.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        MyAccountFragmentTest.await(() -> 1 == files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        shadowOf(chat).receiveResult(opened, shadowOf(disk).getResultCode(), shadowOf(disk).getResultIntent());
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        assertEquals("plan.txt", body.get("name").getAsString());
        assertEquals(mediaId, body.get("media_id").getAsString());
    }

    @Test
    public void aDocFromTheDocsCenterIsSentAsAFile() throws Exception {
        Doc doc = new Doc();
        doc.id = "doc1";
        doc.name = "report.pdf";
        ForwardDocManager.getInstance().addForwardDoc("v1", doc, "doc-m1");
        pick(6, DocOpsActivity.class, "unused", "");
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        assertEquals("report.pdf", body.get("name").getAsString());
        assertEquals("doc-m1", body.get("media_id").getAsString());
        assertTrue(ForwardDocManager.getInstance().getMessages().isEmpty());
    }

    private ArrayList<FileData> notes() throws Exception {
        FileData notes = new FileData();
        notes.title = "notes.txt";
        notes.filePath = new File(context.getCacheDir(), "notes.txt").getPath();
        Files.write(new File(notes.filePath).toPath(), "my notes".getBytes());
        notes.size = 8;
        ArrayList<FileData> files = new ArrayList<>();
        files.add(notes);
        return files;
    }
}

/*
 * Drives the chat screen's more panel end to end against a local AppServer while signed in as u1
 * in a one-to-one chat with u2. Before each test the session and message caches are emptied, the
 * server is started and seeded, the chat activity is built and the socket service it starts is
 * created by hand so that sent messages reach the server. openMorePanel collects the panel's cells
 * across pages, tap turns to the right page before clicking, and pick and nextStarted handle the
 * screens an action opens. The outcomes are read back from the server's records, such as the
 * offline messages for u2 and the stored media, through sentToU2.
 */
package com.selnotro.atwork.modules.chat.component;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.FavoriteManager;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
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
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.ChatMessageCache;
import com.google.gson.JsonObject;
import com.prirator.ForwardDocManager;
import com.prirator.model.Doc;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;

import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.voip.activity.VoipSelectModeActivity;
import com.selnotro.zoom.impl.ZoomMeetingServiceImpl;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.AppServer;

/**
 * The chat's more panel: the more button shows its actions; a red envelope goes to the chat; a micro video is recorded or taken
 * from the history; a call and a bing go with the chat's members, a picked contact's card to the chat, a kept text from the
 * favorites is forwarded into the open chat, and a Zoom meeting is started for the chat or booked with its invitation sent there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Application context;
    private ChatDetailActivity chat;
    private ServiceController<ImSocketService> connection;

    @Before
    public void openChat() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Emptied first so sessions and messages from an earlier test do not appear in this chat.
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // The token the server issues for u1 makes u1 the signed-in user on domain d1; both users
        // are then registered on the server so names can be looked up.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        LoginUserLoader.clear();
        server.users.add("u1", "one", "User One", "d1");
        server.users.add("u2", "two", "User Two", "d1");
        Session session = new Session("u2", "d1", SessionType.User);
        session.name = "User Two";
        // The session's name is what later shows up as the red envelope's target and in the booked
        // meeting's invitation.
        ChatSessionManager.getInstance().saveSessionAndRebuild(session);
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        // The chat screen asks for ImSocketService to be started; Robolectric only records that
        // request, so the service is built from the recorded intent and given a start command
        // here.
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        connection.startCommand(0, 1);
        // The micro video action drops taps that come within 3 s of the last.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    @After
    public void stop() {
        // Destroying the service before stopping the server ends its connection while the server
        // is still up.
        connection.destroy();
        server.stop();
    }

    /** Opens the panel with the input's more button, unless it shows; gives its cells, page after page (eight a page). */
    private List<View> openMorePanel() {
        ViewGroup input = chat.findViewById(R.id.chat_detail_input);
        // The loop stops as soon as the panel is shown, so the more button is not clicked a second
        // time, which could close the panel again.
        for (int i = 0; i < input.getChildCount() && !chat.findViewById(R.id.chat_detail_chat_more_view).isShown(); i++) {
            View child = input.getChildAt(i);
            // The more button is found by its label text among the input bar's children, not by
            // id.
            if (child instanceof TextView && context.getString(R.string.chat_input_more).contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        // Runs the posted work on the main looper so the panel and its grids are laid out before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ChatMoreView panel = chat.findViewById(R.id.chat_detail_chat_more_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        List<View> cells = new ArrayList<>();
        // Pages are read in order and each page's cells in order, so a cell's index in the list
        // equals the action's position across all pages: with eight per page, index 9 is the
        // second cell of page 1.
        for (int page = 0; page < panel.getChildCount(); page++) {
            RecyclerView grid = panel.getChildAt(page).findViewById(R.id.rv_item_pager_chat_more);
            for (int i = 0; i < grid.getChildCount(); i++) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    /** Opens the panel, turns to the action's page and taps the action. */
    private void tap(int action) {
        // The cell is taken before the page is turned; the list holds cells of every page, not
        // only the visible one.
        View cell = openMorePanel().get(action);
        ((ChatMoreView) chat.findViewById(R.id.chat_detail_chat_more_view)).setCurrentItem(action / 8, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Guards that the cell really is on the page now shown, so a click only lands on a visible
        // action.
        assertTrue(cell.isShown());
        cell.performClick();
    }

    /** Waits for the screen the chat opens next. */
    private Intent nextStarted() throws InterruptedException {
        // Peeking leaves the intent in place; the next call takes it off, so it is not seen again
        // by a later check.
        waitFor(() -> null != shadowOf(chat).peekNextStartedActivity());
        return shadowOf(chat).getNextStartedActivity();
    }

    private static List<String> ids(List<? extends ShowListItem> members) {
        List<String> ids = new ArrayList<>();
        for (ShowListItem member : members) {
            ids.add(member.getId());
        }
        return ids;
    }

    private static String label(View cell) {
        // Every panel cell shows its title in this text view.
        return ((TextView) cell.findViewById(R.id.tv_discussion_label_in_basic_info_area)).getText().toString();
    }

    @Test
    public void thePanelShowsTheChatsActionsAndARedEnvelopeGoesToTheChat() {
        List<View> cells = openMorePanel();

        List<String> labels = new ArrayList<>();
        for (View cell : cells) {
            labels.add(label(cell));
        }
        List<String> expected = new ArrayList<>();
        // Thirteen actions in this order: the first eight fill page 0 and the last five page 1,
        // which is where the indexes used by the other tests come from.
        for (int title : new int[]{R.string.chat_more_photo, R.string.chat_more_file, R.string.chat_more_micro_video, R.string.chat_more_red_envelope,
                R.string.chat_more_camera, R.string.chat_more_dropbox, R.string.chat_more_doc, R.string.voip_voice_video_meeting, R.string.bing,
                R.string.chat_more_card, R.string.favorite, R.string.meeting_start_instant, R.string.chat_more_zoom_reservation}) {
            expected.add(context.getString(title));
        }
        assertEquals(expected, labels);
        // Index 3 is the red envelope action; its screen opens at once, so no wait is needed
        // before reading the intent.
        cells.get(3).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(GiveRedEnvelopeActivity.class.getName(), started.getComponent().getClassName());
        SourceInfo to = started.getParcelableExtra("DATA_SOURCE_INFO");
        assertEquals("u2", to.id);
        assertEquals("User Two", to.name);
    }

    @Test
    public void aMicroVideoOpensTheRecorderAndFromItTheHistory() throws Exception {
        // The file name without its extension, earlier, is what the history lists; the content,
        // the five bytes of video, is what the server must later hold.
        File recorded = new File(AppStorageConfig.getInstance().getMicroVideoDir(context) + "earlier.mp4");
        Files.write(recorded.toPath(), "video".getBytes());
        // Both permissions are granted first so the recorder dialog opens instead of a permission
        // request.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        openMorePanel().get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MicroVideoRecordDialog recorder = (MicroVideoRecordDialog) chat.getSupportFragmentManager().findFragmentByTag("MICRO_VIDEO_RECORD");
        assertTrue(recorder.getDialog().isShowing());
        // The history button sits inside the recorder dialog, so the history is reached through
        // the recorder.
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
        // The adapter is asked again for row 0 with the same view to reuse, so the row is bound
        // again after the cover tap and its send tip can be tapped.
        videos.getView(0, cell, grid).findViewById(R.id.tv_tip_send).performClick();
        JsonObject body = sentToU2();
        assertEquals("VIDEO", body.get("body_type").getAsString());
        // The media id in the message body must lead to the uploaded bytes, proving the video went
        // to the media center before the message was sent.
        assertEquals("video", new String(server.media.medias.get(body.get("media_id").getAsString()).data));
    }

    @Test
    public void aCallOpensTheCallScreenWithTheChatsMembers() throws Exception {
        // Action 7 is the voice and video meeting; its screen opens later, so nextStarted waits
        // for it.
        tap(7);
        Intent call = nextStarted();
        assertEquals(VoipSelectModeActivity.class.getName(), call.getComponent().getClassName());
        List<ShowListItem> members = call.getParcelableArrayListExtra("DATA_MEMBERS");
        // The members are the chat's other person first, then the signed-in user.
        assertEquals(Arrays.asList("u2", "u1"), ids(members));
    }

    @Test
    public void aGroupsBingGoesToTheGroupsMembers() throws Exception {
        server.users.add("u3", "three", "User Three", "d1");
        // A discussion with three members is set up on the server and as a session, and a new chat
        // screen is opened on it, replacing the one-to-one chat built in setup.
        server.discussions.add("g-bing", "Team", "u1", "u2", "u3");
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("g-bing", "d1", SessionType.Discussion));
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "g-bing")).setup().get();
        tap(8);
        Intent bing = nextStarted();
        assertEquals(NewBingActivity.class.getName(), bing.getComponent().getClassName());
        BingSourceInfo source = bing.getParcelableExtra("DATA_BING_SOURCE_INFO");
        assertEquals(SourceType.DISCUSSION, source.sourceType);
        assertEquals("g-bing", source.sourceId);
        List<ShowListItem> members = bing.getParcelableArrayListExtra("DATA_BING_SELECT_MEMBERS");
        // The members come in the discussion's order, and the title of u3 is the name the server
        // holds for it.
        assertEquals(Arrays.asList("u1", "u2", "u3"), ids(members));
        assertEquals("User Three", members.get(2).getTitle());
    }

    @Test
    public void aPickedContactsCardGoesToTheChat() throws Exception {
        server.users.add("u-tess", "tess", "Tess", "d1");
        tap(9);
        // The contact picker opens at once, so its intent can be taken without waiting.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserSelectActivity.class.getName(), picker.getComponent().getClassName());
        User three = new User();
        three.userId = "u-tess";
        three.domainId = "d1";
        // The picked contact is handed over through UserListCache, not through the result intent,
        // which is why the result below carries no extras.
        UserListCache.setShowListItems(Collections.singletonList(three));
        // The User given here only carries an id and domain; the card's name Tess asserted below
        // is the name the server holds for u-tess.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent());
        JsonObject body = sentToU2();
        assertEquals("SHARE", body.get("body_type").getAsString());
        assertEquals("BusinessCard", body.get("share_type").getAsString());
        assertEquals("Tess", body.getAsJsonObject("share_message").get("name").getAsString());
        // the sender's own row shows whose card it is, and the session's line reads as a received card's
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("Tess", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_message_content)).getText().toString());
        // The session's last line joins the share type in brackets with the card's name.
        assertEquals("[BusinessCard]Tess", ChatSessionManager.getInstance().getSessionById("u2", null).lastMessageText);
    }

    /** A kept text, forwarded from the favorites the panel opens to the chat's own person, shows in the open chat. */
    @Test
    public void aKeptTextForwardedFromTheFavoritesShowsInTheOpenChat() throws Exception {
        TextChatMessage kept = new TextChatMessage();
        kept.deliveryId = "kept1";
        kept.from = "u3";
        kept.mFromDomain = "d1";
        kept.mBodyType = BodyType.Text;
        kept.text = "see you at 10";
        // The favorite is stored for u1 on the server; the wait below holds until it is there,
        // since the favorites screen loads from the server.
        FavoriteManager.getInstance().addFavorite(chat, new Session("u3", "d1", SessionType.User), kept, null);
        waitFor(() -> server.favorites.favorites.containsKey("u1"));
        tap(10);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not launch started activities, so the favorites screen is built from
        // the intent the chat asked for.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, opened).setup().get();
        ListView list = favorites.findViewById(R.id.lv_favorite_list);
        // the header, the kept text, the footer
        waitFor(() -> 3 == list.getAdapter().getCount());
        // The long click on item 1, the kept text, opens the selection menu whose forward entry is
        // then found by its label text.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a dialog fragment in the child fragment manager of the favorites screen's
        // first fragment.
        Fragment menu = favorites.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("w6sSelectDialogFragment");
        ArrayList<View> forwardItem = new ArrayList<>();
        menu.getView().findViewsWithText(forwardItem, context.getString(R.string.forwarding_item), View.FIND_VIEWS_WITH_TEXT);
        forwardItem.get(0).performClick();

        TransferMessageActivity forward = Robolectric.buildActivity(TransferMessageActivity.class, shadowOf(favorites).getNextStartedActivity()).setup().get();
        RecyclerView recent = forward.findViewById(R.id.transfer_message_recent);
        for (int i = 0; i < recent.getChildCount(); i++) {
            // Only the recent contact titled User Two is selected, so the forward goes to the chat
            // that is open.
            if ("User Two".contentEquals(((TextView) recent.getChildAt(i).findViewById(R.id.contact_list_item_title)).getText())) {
                recent.getChildAt(i).performClick();
            }
        }
        // The title bar's right text confirms the forward and sends the text to the selected
        // contact.
        forward.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals("see you at 10", sentToU2().get("content").getAsString());
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals("see you at 10", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_right_text_content)).getText().toString());
        // The chat stays open while the forward arrives, and the message shows in it as the
        // signed-in user's own text.
        assertTrue(!chat.isFinishing());
    }

    @Test
    public void aZoomMeetingStartsForTheChatAndABookedOnesInvitationGoesToIt() throws Exception {
        // The meeting list is kept across tests, so only meetings added after this count are
        // looked at: the instant one at index held and the booked one at held + 1.
        int held = ZoomMeetingServiceImpl.meetingNumbers().size();
        tap(11);
        List<String> numbers = ZoomMeetingServiceImpl.meetingNumbers();
        assertEquals(held + 1, numbers.size());
        String instant = numbers.get(held);
        // Action 11 starts a meeting at once, so its status is started.
        assertEquals(ZoomMeetingServiceImpl.STARTED, ZoomMeetingServiceImpl.statusOf(instant));

        tap(12);
        JsonObject body = sentToU2();
        String booked = ZoomMeetingServiceImpl.meetingNumbers().get(held + 1);
        // Action 12 books a meeting, which waits to be started, and posts its invitation to u2.
        assertEquals(ZoomMeetingServiceImpl.WAITING, ZoomMeetingServiceImpl.statusOf(booked));
        // The invitation names the booked meeting and the chat it is for.
        String meeting = body.get("metadata").toString();
        // The metadata is searched as JSON text for the quoted meeting number and the quoted chat
        // name; the message printed on failure is the metadata itself.
        assertTrue(meeting, meeting.contains("\"" + booked + "\"") && meeting.contains("\"User Two\""));
    }

    /** Waits until a message reaches u2 through the server stand-in; gives its body. */
    private JsonObject sentToU2() throws InterruptedException {
        waitFor(() -> server.bings.offline.containsKey("u2"));
        // Each test sends one message to u2, so the first offline message for u2 is the one under
        // test.
        return server.bings.offline.get("u2").get(0).getAsJsonObject("body");
    }

    /** Taps the panel's action; the picker it opens hands back the picks under its key. */
    private RecyclerView pick(int action, Class<?> picker, String key, Serializable picks) {
        openMorePanel().get(action).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(picker.getName(), opened.getComponent().getClassName());
        // The picks go back as a Serializable extra under the key the picker's result uses, then
        // the main looper runs so the chat adds the message row.
        shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra(key, picks));
        shadowOf(Looper.getMainLooper()).idle();
        return chat.findViewById(R.id.chat_detail_messages);
    }

    @Test
    public void aPickedPhotoIsUploadedAndSentAsAnImage() throws Exception {
        ImageItem photo = new ImageItem();
        photo.filePath = new File(context.getCacheDir(), "photo.png").getPath();
        try (FileOutputStream out = new FileOutputStream(photo.filePath)) {
            // A 40 × 30 bitmap saved as PNG gives a real image file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> photos = new ArrayList<>();
        photos.add(photo);

        RecyclerView messages = pick(0, MediaSelectActivity.class, "GET_IMAGE_LIST_FLAG", photos);
        // The row appears as soon as the result is handled, before the upload has finished.
        assertEquals(1, messages.getChildCount());
        JsonObject body = sentToU2();
        assertEquals("IMAGE", body.get("body_type").getAsString());
        // The uploaded media must hold exactly the bytes of the picked file.
        assertArrayEquals(FileUtil.readFile(photo.filePath), server.media.medias.get(body.get("media_id").getAsString()).data);
        // The fail marker stays hidden once the message has been sent.
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.send_message_fail).getVisibility());
        // The sent image's row says what it is, as the session's line does.
        assertEquals("[Image]", ((TextView) messages.getChildAt(0).findViewById(R.id.chat_message_content)).getText().toString());
    }

    @Test
    public void aPickedFileIsUploadedAndSentAsAFile() throws Exception {
        RecyclerView messages = pick(1, FileSelectActivity.class, "GET_FILE_LIST_FLAG", notes());
        // Sent files show in the right-hand file row.
        assertTrue(messages.getChildAt(0) instanceof RightFileChatDetailItemView);
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        // The file's title becomes the name in the message; the uploaded content is the eight
        // bytes of my notes.
        assertEquals("notes.txt", body.get("name").getAsString());
        assertEquals("my notes", new String(server.media.medias.get(body.get("media_id").getAsString()).data));
    }

    @Test
    public void aFileThatCannotBeUploadedShowsNotSent() throws Exception {
        // With the server stopped before the pick, the upload cannot reach it and the message
        // fails.
        server.stop();
        RecyclerView messages = pick(1, FileSelectActivity.class, "GET_FILE_LIST_FLAG", notes());
        // The file message is the only one in the u2 cache, so it is at index 0.
        FileTransferChatMessage file = (FileTransferChatMessage) ChatMessageCache.getInstance().getMessages("u2").get(0);
        waitFor(() -> ChatStatus.Not_Send == file.chatStatus);
        // Runs the main looper after the status change so the row redraws with its fail marker.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileStatus.SEND_FAIL, file.fileStatus);
        assertEquals(View.VISIBLE, messages.getChildAt(0).findViewById(R.id.send_message_fail).getVisibility());
    }

    @Test
    public void aCameraPhotoGoesThroughThePreviewAndIsSentAsAnImage() throws Exception {
        openMorePanel().get(4).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera was told to write to the URI in EXTRA_OUTPUT; the test writes a PNG under the
        // app's atwork/photo folder with that URI's last path segment as the file name, as the
        // camera app would.
        File photo = new File(context.getFilesDir(), "atwork/photo/" + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera's result carries no data; the photo is read from the file it was asked to
        // write.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview hands back the path of the photo to send under data_img_path.
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("data_img_path", photo.getPath()));
        JsonObject body = sentToU2();
        assertEquals("IMAGE", body.get("body_type").getAsString());
        assertArrayEquals(FileUtil.readFile(photo.getPath()), server.media.medias.get(body.get("media_id").getAsString()).data);
    }

    @Test
    public void aDropboxFileIsSentAsAFile() throws Exception {
        // u1 signed in as a sign-in keeps it (the user's id), with a file on the cloud disk, added as the web disk adds it.
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        // The token already issued is stored again with the user id u1, so requests to the cloud
        // disk are made as u1.
        LoginUserInfo.getInstance().setLoginToken(context, token, null, "u1", "d1");
        String mediaId = server.media.put("plan.txt", "plan".getBytes(), "u1");
        // The file is added to u1's cloud disk through the same API call the disk uses, by the
        // media id stored just before.
        HttpClient2.getInstance().postHttp(server.url() + "users/u1/dropbox/files?access_token=" + token, "{\"media_id\":\"" + mediaId + "\"}");
        openMorePanel().get(5).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        Activity disk = Robolectric.buildActivity(SaveToDropboxActivity.class, opened).setup().get();
        // The disk screen's root layout holds the file list as its first child and the confirm
        // button as its second.
        ViewGroup root = (ViewGroup) ((ViewGroup) disk.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        waitFor(() -> 1 == files.getAdapter().getCount());
        // Selects the first and only file, then the button confirms the choice and sets the disk
        // screen's result.
        files.performItemClick(null, 0, 0);
        root.getChildAt(1).performClick();
        // The disk screen's result code and intent are passed back to the chat as if that screen
        // had returned.
        shadowOf(chat).receiveResult(opened, shadowOf(disk).getResultCode(), shadowOf(disk).getResultIntent());
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        assertEquals("plan.txt", body.get("name").getAsString());
        // The file is sent by its existing media id, so it is not uploaded again.
        assertEquals(mediaId, body.get("media_id").getAsString());
    }

    @Test
    public void aDocFromTheDocsCenterIsSentAsAFile() throws Exception {
        Doc doc = new Doc();
        doc.id = "doc1";
        doc.name = "report.pdf";
        // The doc to send is queued in ForwardDocManager; the picker's result extra does not carry
        // it.
        ForwardDocManager.getInstance().addForwardDoc("v1", doc, "doc-m1");
        pick(6, DocOpsActivity.class, "unused", "");
        JsonObject body = sentToU2();
        assertEquals("FILE", body.get("body_type").getAsString());
        assertEquals("report.pdf", body.get("name").getAsString());
        assertEquals("doc-m1", body.get("media_id").getAsString());
        // The queue is emptied once the doc has been sent.
        assertTrue(ForwardDocManager.getInstance().getMessages().isEmpty());
    }

    @Test
    public void aDocUnselectedTwiceForForwardingLeavesNoSizeSelected() {
        ForwardDocManager.getInstance().clear();
        Doc doc = new Doc();
        doc.id = "doc1";
        doc.size = 100;
        ForwardDocManager.getInstance().addForwardDoc("v1", doc, "doc-m1");
        // Removing the same doc a second time must not subtract its 100 bytes again, so the total
        // ends at 0 and not −100.
        ForwardDocManager.getInstance().removeForwardDoc("v1", doc);
        ForwardDocManager.getInstance().removeForwardDoc("v1", doc);
        assertEquals(0L, ForwardDocManager.getInstance().getTotalSize());
    }

    private ArrayList<FileData> notes() throws Exception {
        FileData notes = new FileData();
        notes.title = "notes.txt";
        notes.filePath = new File(context.getCacheDir(), "notes.txt").getPath();
        Files.write(new File(notes.filePath).toPath(), "my notes".getBytes());
        // The size 8 is the length of my notes in bytes.
        notes.size = 8;
        ArrayList<FileData> files = new ArrayList<>();
        files.add(notes);
        return files;
    }
}

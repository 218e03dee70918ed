/*
 * Exercises the long-press menu of chat messages and the actions it offers, against a local
 * AppServer. openChat seeds u2's one-to-one chat in the message cache with u2's question m1 and
 * u1's answer m2, then waits until every held message has a row. pickFromMenu long-presses a row,
 * checks the full list of menu labels and clicks one item, so each test also pins down which items
 * a message of that kind offers. signIn registers a local receiver that keeps the text of the last
 * toast broadcast by the app, and the favorite tests wait on it. Tests that point the shared
 * BeeWorks config at the server's socket or set a speech provider have those settings put back in
 * stop.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velbevan.workplus.ui.component.item.PopupDialogItemView;
import com.selnotro.atwork.component.PopupItemDialog;
import android.content.ClipboardManager;
import com.google.gson.JsonParser;
import com.selnotro.atwork.audio.voice.recorder.ChatMenuHelper;
import com.selnotro.atwork.callback2.PinManager;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.ErrorCodes;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.ChatMessageCache;

import com.selnotro.atwork.services.ImSocketServiceTest;
import com.selnotro.atwork.manager.offline.OfflineMessagePuller;
import com.velbevan.db.service.dao.ChatMessageDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.SpeechProviderConfig;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.selnotro.atwork.api.sdk.employee.EmployeeApi;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.EmployeeManager;
import com.velbevan.cache.EmployeeCache;
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity;

/**
 * The menu of a message in u2's chat: "More" shows boxes on the messages, and the two picked go up as one
 * merged history kept as one favorite, after which the chat leaves select mode; "Recall" takes one's own
 * message back once the server took the undo.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailMessageMenuTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The message menu (ChatMenuHelper) of u2's text, and of one's own, in a one-to-one chat. */
    private static final String OTHERS_MENU = "[Copy, Forward, Pin, Favorite, Quote, Delete, More]";
    /**
     * Differs from OTHERS_MENU only by Recall, which appears between Favorite and Quote for one's
     * own message.
     */
    private static final String OWN_MENU = "[Copy, Forward, Pin, Favorite, Recall, Quote, Delete, More]";

    private AppServer server;
    private String socketAddress;
    private Application context;
    /**
     * Stays null until the app broadcasts its first toast, so waiting for a non-null value waits
     * for that toast.
     */
    private String toast;
    private ServiceController<ImSocketService> connection;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        // Kept so that stop can restore it after a test points the config at the server's IM
        // socket.
        socketAddress = BeeWorks.getInstance().config.socketAddress;
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), "", "u1", "d1");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                toast = intent.getStringExtra(ErrorCodes.EXTRA_TOAST_TEXT);
            }
        }, new IntentFilter(ErrorCodes.ACTION_SHOW_TOAST));
    }

    @After
    public void stop() {
        // connection is set only once a test opens a chat or connects, hence the null check.
        if (null != connection) {
            connection.destroy();
        }
        server.stop();
        BeeWorks.getInstance().config.socketAddress = socketAddress;
        BeeWorks.getInstance().config.speechProviderConfig = null;
    }

    /**
     * A message from u1 goes to u2 and is marked as sent. A message from any other sender goes to
     * u1 and is marked as received. Both use domain d1.
     */
    private static TextChatMessage text(String id, String from, String text, long time) {
        TextChatMessage message = new TextChatMessage();
        message.deliveryId = id;
        message.deliveryTime = time;
        message.from = from;
        message.mFromDomain = "d1";
        message.to = "u1".equals(from) ? "u2" : "u1";
        message.mToDomain = "d1";
        message.mBodyType = BodyType.Text;
        message.chatSendType = "u1".equals(from) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        message.text = text;
        return message;
    }

    /** u2's chat with u2's question and one's own answer after the messages held, its connection running. */
    private ChatDetailActivity openChat(List<ChatPostMessage> held) throws InterruptedException {
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("u2", "d1", SessionType.User));
        // The two messages are appended to the caller's list, after any the caller put there. The
        // caller keeps references to them for later checks of select and undo.
        held.add(text("m1", "u2", "lunch at noon?", 1000));
        held.add(text("m2", "u1", "yes, see you", 2000));
        ChatMessageCache.getInstance().putMessages("u2", held);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // Waits for one row per held message; with an empty list passed in, that is two rows.
        waitFor(() -> held.size() == messages.getChildCount());
        return chat;
    }

    /** Long-presses the view and picks the menu's item, checking the items offered. */
    private static void pickFromMenu(ChatDetailActivity chat, View pressed, String offered, String item) throws InterruptedException {
        pressed.performLongClick();
        // The chat's fragment is taken as the activity's first fragment. The menu is a child
        // fragment of it tagged chatMessageMenu, which appears asynchronously after the long
        // press.
        ChatDetailFragment fragment = (ChatDetailFragment) chat.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> null != fragment.getChildFragmentManager().findFragmentByTag("chatMessageMenu"));
        PopupItemDialog menu = (PopupItemDialog) fragment.getChildFragmentManager().findFragmentByTag("chatMessageMenu");
        ViewGroup items = menu.getView().findViewById(R.id.pop_dialog_content_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((PopupDialogItemView) items.getChildAt(i)).getItemContent());
        }
        assertEquals(offered, texts.toString());
        // indexOf gives -1 for a missing item, but the assertion on the whole list fails before
        // that can happen.
        items.getChildAt(texts.indexOf(item)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat in select mode with both messages picked. */
    private ChatDetailActivity pickBothMessages() throws InterruptedException {
        List<ChatPostMessage> held = new ArrayList<>();
        ChatDetailActivity chat = openChat(held);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // More on u2's message turns on select mode, which the select bar shows.
        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU, ChatMenuHelper.moreItem);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_select_bar).getVisibility());

        // u2's row is picked through its check box, and one's own right-hand row by tapping its
        // content while in select mode.
        messages.getChildAt(0).findViewById(R.id.chat_message_select).performClick();
        messages.getChildAt(1).findViewById(R.id.ll_chat_right_content).performClick();
        assertTrue(held.get(0).select && held.get(1).select);
        return chat;
    }

    @Test
    public void thePickedMessagesAreKeptAsOneFavoriteAndSelectModeEnds() throws Exception {
        ChatDetailActivity chat = pickBothMessages();

        chat.findViewById(R.id.chat_detail_select_favorite).performClick();
        // Favoriting finishes off the main thread, so the test waits for the resulting toast.
        waitFor(() -> null != toast);

        assertEquals(context.getString(R.string.favorite_success), toast);
        // u1's favorites must hold exactly one entry, a merged MULTIPART history whose file holds
        // both texts.
        List<JsonObject> kept = server.favorites.favorites.get("u1");
        assertEquals(1, kept.size());
        assertEquals("MULTIPART", kept.get(0).get("body_type").getAsString());
        String fileId = kept.get(0).getAsJsonObject("body").get("file_id").getAsString();
        String history = new String(server.media.medias.get(fileId).data, StandardCharsets.UTF_8);
        assertTrue(history.contains("lunch at noon?") && history.contains("yes, see you"));
        // After success the select bar hides, the input returns and the cached message loses its
        // selected flag.
        waitFor(() -> View.GONE == chat.findViewById(R.id.chat_detail_select_bar).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_input).getVisibility());
        assertFalse(ChatMessageCache.getInstance().getMessages("u2").get(0).select);
    }

    @Test
    public void anUploadThatFailsTellsTheUserAndKeepsThePick() throws Exception {
        ChatDetailActivity chat = pickBothMessages();
        // With the server stopped, the upload for the favorite fails.
        server.stop();

        chat.findViewById(R.id.chat_detail_select_favorite).performClick();
        waitFor(() -> null != toast);

        assertEquals(context.getString(R.string.favorite_fail), toast);
        // On failure the select bar stays, so the pick is kept for another try.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_detail_select_bar).getVisibility());
    }

    private static String shownText(RecyclerView messages, int position) {
        // Returns null when the row has no chat_message_content view, so a waitFor keeps waiting
        // until the row is redrawn as a notice.
        View content = messages.getChildAt(position).findViewById(R.id.chat_message_content);
        return null == content ? null : ((TextView) content).getText().toString();
    }

    @Test
    public void oneRecallsOnesOwnMessageOnceTheServerTookTheUndo() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        ChatDetailActivity chat = openChat(held);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);

        // Own messages are right-aligned, and the menu is opened from their content view, not the
        // whole row.
        pickFromMenu(chat, messages.getChildAt(1).findViewById(R.id.ll_chat_right_content), OWN_MENU, ChatMenuHelper.undo);

        waitFor(() -> context.getString(R.string.undo_message_by_self).equals(shownText(messages, 1)));
        assertTrue(held.get(1).isUndo());
        // The undo sent to u2 names the recalled message m2 in env_ids.
        JsonObject undo = server.bings.offline.get("u2").get(0);
        assertEquals("[\"m2\"]", undo.getAsJsonObject("body").get("env_ids").toString());
        // The other message in the chat is untouched.
        assertEquals("lunch at noon?", shownText(messages, 0));
    }

    @Test
    public void anUndoTheServerDidNotTakeLeavesTheMessage() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        ChatDetailActivity chat = openChat(held);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // With the server stopped, the undo request cannot reach it.
        server.stop();

        pickFromMenu(chat, messages.getChildAt(1).findViewById(R.id.ll_chat_right_content), OWN_MENU, ChatMenuHelper.undo);
        // Nothing signals that the failed undo is finished, so the looper is idled 50 times with
        // 20 ms sleeps, about one second in all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(held.get(1).isUndo());
        assertEquals("yes, see you", ((TextView) messages.getChildAt(1).findViewById(R.id.chat_right_text_content)).getText().toString());
    }

    /** u2's message copied from its menu, then deleted from the chat. */
    @Test
    public void aMessageIsCopiedAndDeletedFromItsMenu() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        ChatDetailActivity chat = openChat(held);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);

        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU, ChatMenuHelper.copyItem);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message's text on the system clipboard as the first item of the primary
        // clip.
        assertEquals("lunch at noon?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU, ChatMenuHelper.deleteItem);
        // Delete removes the row and the cached message, leaving only m2.
        waitFor(() -> 1 == messages.getChildCount());
        assertEquals(1, ChatMessageCache.getInstance().getMessages("u2").size());
        assertEquals("m2", ChatMessageCache.getInstance().getMessages("u2").get(0).deliveryId);
    }

    /**
     * In a group the menu is built with the group (getMessageMenuItems); Pin pins the message, which the
     * title bar's pins entry then lists, and which the menu then offers to unpin.
     */
    @Test
    public void aGroupsMessageIsPinnedFromItsMenu() throws Exception {
        // The group holds u1 and u2, so the incoming agenda is from a member.
        server.discussions.add("g1", "Team", "u1", "u2");
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("g1", "d1", SessionType.Discussion));
        TextChatMessage agenda = text("g-m1", "u2", "agenda at ten", 1000);
        agenda.to = "g1";
        // Addressing the message to g1 as a discussion makes the chat treat it as a group message.
        agenda.mToType = ParticipantType.Discussion;
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(agenda);
        ChatMessageCache.getInstance().putMessages("g1", held);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "g1")).setup().get();
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());

        // A group message from another member is offered the same items as u2's message in the
        // one-to-one chat.
        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU, ChatMenuHelper.pin);

        waitFor(() -> PinManager.INSTANCE.isPinned("g1", "g-m1"));
        // The server records the pin under the message's delivery id.
        assertEquals("g-m1", server.pins.pins.get(0).get("delivery_id").getAsString());
        chat.findViewById(R.id.title_bar_common_pins).performClick();
        // The pins screen is built from the intent the title bar's pins entry recorded. It must
        // then list exactly the one pinned message.
        PinMessagesActivity pinScreen = Robolectric.buildActivity(PinMessagesActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView pinned = pinScreen.findViewById(R.id.rv_pin_message_list);
        waitFor(() -> null != pinned.getAdapter() && 1 == pinned.getAdapter().getItemCount());
        // Once the message is pinned, Unpin takes Pin's place in the menu, and unpinning clears it
        // in PinManager.
        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU.replace("Pin", "Unpin"), ChatMenuHelper.unPin);
        waitFor(() -> !PinManager.INSTANCE.isPinned("g1", "g-m1"));
    }

    /** u2 takes their question back: the socket delivers the undo, the open chat shows it taken back and dialogs hear of it. */
    @Test
    public void anotherRecallsTheirMessageAndTheOpenChatShowsItTakenBack() throws Exception {
        // Points the socket at the server's IM endpoint, so pushed messages arrive live.
        BeeWorks.getInstance().config.socketAddress = server.im.address();
        List<UndoEventMessage> heard = new ArrayList<>();
        // Collects every undo event broadcast locally, so the test can check which messages it
        // names.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add((UndoEventMessage) intent.getSerializableExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE));
            }
        }, new IntentFilter("UNDO_MESSAGE_RECEIVED"));
        List<ChatPostMessage> held = new ArrayList<>();
        ChatDetailActivity chat = openChat(held);
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // The push is sent only after u1 is online, so the undo comes over the open socket.
        waitFor(() -> server.im.isOnline("u1"));

        server.im.push(JsonParser.parseString("{\"delivery_id\":\"e1\",\"delivery_time\":3000,\"from\":\"u2\",\"from_domain\":\"d1\","
                + "\"from_type\":\"USER\",\"to\":\"u1\",\"to_domain\":\"d1\",\"to_type\":\"USER\","
                + "\"body\":{\"body_type\":\"UNDO\",\"env_ids\":[\"m1\"]}}").getAsJsonObject());

        waitFor(() -> context.getString(R.string.undo_message_by_other).equals(shownText(messages, 0)));
        assertTrue(held.get(0).isUndo());
        assertEquals("[m1]", heard.get(0).mEnvIds.toString());
        // Only m1 is taken back; u1's own answer keeps its text.
        assertEquals("yes, see you", ((TextView) messages.getChildAt(1).findViewById(R.id.chat_right_text_content)).getText().toString());
    }

    /** u2 asks and takes it back while u1 is away: u1's pull on signing in keeps the question taken back. */
    @Test
    public void aRecallMadeWhileOfflineComesWithThePull() throws Exception {
        // Both the question and its undo are pushed before u1 connects.
        server.im.push(JsonParser.parseString("{\"delivery_id\":\"m1\",\"delivery_time\":1000,\"from\":\"u2\",\"from_domain\":\"d1\","
                + "\"from_type\":\"USER\",\"to\":\"u1\",\"to_domain\":\"d1\",\"to_type\":\"USER\","
                + "\"body\":{\"body_type\":\"TEXT\",\"content\":\"lunch at noon?\"}}").getAsJsonObject());
        server.im.push(JsonParser.parseString("{\"delivery_id\":\"e1\",\"delivery_time\":3000,\"from\":\"u2\",\"from_domain\":\"d1\","
                + "\"from_type\":\"USER\",\"to\":\"u1\",\"to_domain\":\"d1\",\"to_type\":\"USER\","
                + "\"body\":{\"body_type\":\"UNDO\",\"env_ids\":[\"m1\"]}}").getAsJsonObject());
        connection = ImSocketServiceTest.signInAndConnect(server, "u1");

        // The pull must succeed, and the stored message m1 must end up marked as taken back.
        assertTrue(OfflineMessagePuller.getInstance().pull(context));
        waitFor(() -> ChatMessageDao.getInstance().queryMessage(context, "u2", "m1").isUndo());
    }

    /**
     * u-bob's voice: the Messages tab's line tells it is a voice; in his chat "Convert to text" hands its
     * file to the speech engine, which has none to run: the chat tells of the failure and the row
     * shows the voice again.
     */
    @Test
    public void aVoiceConvertedToTextFromItsMenuEndsInTheEnginesFailure() throws Exception {
        // Turns speech conversion on with a named provider and no further settings.
        BeeWorks.getInstance().config.speechProviderConfig = new SpeechProviderConfig(true, "aliyun", null, null, null);
        String media = server.media.put("voice.amr", "spoken words".getBytes(StandardCharsets.UTF_8), "u-bob");
        // u1 connects first, so the voice pushed below arrives over the socket.
        connection = ImSocketServiceTest.signInAndConnect(server, "u1");
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.im.push(JsonParser.parseString("{\"delivery_id\":\"v1\",\"delivery_time\":1000,\"from\":\"u-bob\",\"from_domain\":\"d1\","
                + "\"from_type\":\"USER\",\"to\":\"u1\",\"to_domain\":\"d1\",\"to_type\":\"USER\","
                + "\"body\":{\"body_type\":\"VOICE\",\"media_id\":\"" + media + "\",\"duration\":2,\"my_name\":\"Bob\"}}").getAsJsonObject());
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        waitFor(() -> 1 == sessions.getChildCount());
        // The Messages tab describes the voice by a bracketed label, not its content.
        assertEquals("[Voice]", ((TextView) sessions.getChildAt(0).findViewById(R.id.chat_session_last_message)).getText().toString());

        sessions.getChildAt(0).performClick();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        waitFor(() -> 1 == messages.getChildCount());
        // A voice is offered earpiece playback and conversion to text, but not Copy.
        pickFromMenu(chat, messages.getChildAt(0), "[Play on earpiece, Forward, Pin, Favorite, Quote, Convert to text, Delete, More]",
                ChatMenuHelper.voiceTranslate);
        // The row shows the translating notice at once, before the engine answers.
        assertEquals(context.getString(R.string.text_translating), shownText(messages, 0));
        // The failure toast is the network message followed by " code: -1".
        String failed = context.getString(R.string.network_not_avaluable) + " code: -1";
        // The toast's text is compared through its view's tag.
        waitFor(() -> null != ShadowToast.getLatestToast() && failed.equals(ShadowToast.getLatestToast().getView().getTag()));
        // After the failure the row shows the voice again, with its 2-second duration.
        assertEquals("[Voice] 2\"", shownText(messages, 0));
    }

    /** u2's file, saved from its menu: the docs center opens to save it, and its Save stores it in My docs. */
    @Test
    public void aFileIsSavedToMyDocsFromItsMenu() throws Exception {
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.contacts.place("org1", "u1", "-1");
        // Marks org1 as the current organization in the preferences the docs center reads.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // Adds a My docs volume for u1 in org1; the saved item must later appear under its id.
        String volumeId = server.docs.addVolume("org1", "employee", "My docs", "u1");
        // My docs are the signed-in employee's: the docs center finds the employee held on the device.
        EmployeeCache.getInstance().removeEmployeeByIds("org1", "u1");
        List<Employee> employee = new ArrayList<>();
        // Loads u1's employee record into the device's store. An error leaves the list empty, and
        // the wait below would then not end.
        EmployeeManager.getInstance().queryEmployee(context, "u1", "org1", new EmployeeApi.EmployeeCallback2() {
            @Override
            public void onEmployeeLoaded(Employee loaded) {
                employee.add(loaded);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> !employee.isEmpty());
        FileTransferChatMessage file = new FileTransferChatMessage();
        file.deliveryId = "f1";
        file.deliveryTime = 500;
        file.from = "u2";
        file.to = "u1";
        file.chatSendType = ChatSendType.RECEIVER;
        file.name = "notes.txt";
        // The size matches the five bytes of "hello" stored as the file's media.
        file.size = 5;
        file.mediaId = server.media.put("notes.txt", "hello".getBytes(StandardCharsets.UTF_8), "u2");
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(file);
        ChatDetailActivity chat = openChat(held);

        // A file is offered sharing and both save actions, but not Copy.
        pickFromMenu(chat, ((RecyclerView) chat.findViewById(R.id.chat_detail_messages)).getChildAt(0),
                "[Forward, Pin, Share, Favorite, Save to dropbox, Save to docs center, Quote, Delete, More]", ChatMenuHelper.saveToDocCenterInChat);
        DocOpsActivity docs = Robolectric.buildActivity(DocOpsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        View save = docs.getFragments().get(0).getView().findViewById(R.id.tv_save);
        // The Save button becomes visible only once the docs center has loaded.
        waitFor(() -> View.VISIBLE == save.getVisibility());
        save.performClick();

        // The stand-in lists the new item before it adds the media to it.
        waitFor(() -> server.docs.items.containsKey(volumeId) && 1 == server.docs.items.get(volumeId).size()
                && server.docs.items.get(volumeId).get(0).has("media_id"));
        // The saved item keeps the file's name and refers to the same media id.
        assertEquals("notes.txt", server.docs.items.get(volumeId).get(0).get("name").getAsString());
        assertEquals(file.mediaId, server.docs.items.get(volumeId).get(0).get("media_id").getAsString());
    }

    /** "Forward" opens the forward screen, where u-cid's recent chat is picked: Send sends him the message. */
    @Test
    public void aMessageIsForwardedToARecentChat() throws Exception {
        Session cid = new Session("u-cid", "d1", SessionType.User);
        // The name lets the forward screen's recent list show this chat as Cid.
        cid.name = "Cid";
        ChatSessionManager.getInstance().saveSessionAndRebuild(cid);
        ChatDetailActivity chat = openChat(new ArrayList<>());
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);

        pickFromMenu(chat, messages.getChildAt(0), OTHERS_MENU, ChatMenuHelper.forwardingItem);
        TransferMessageActivity forward = Robolectric.buildActivity(TransferMessageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView recent = forward.findViewById(R.id.transfer_message_recent);
        // Every row titled Cid is clicked, picking that chat as the target.
        for (int i = 0; i < recent.getChildCount(); i++) {
            if ("Cid".contentEquals(((TextView) recent.getChildAt(i).findViewById(R.id.contact_list_item_title)).getText())) {
                recent.getChildAt(i).performClick();
            }
        }
        // The title bar's right text is the screen's Send action.
        forward.findViewById(R.id.title_bar_common_right_text).performClick();

        // Sending closes the forward screen.
        assertTrue(forward.isFinishing());
        waitFor(() -> server.bings.offline.containsKey("u-cid"));
        JsonObject delivered = server.bings.offline.get("u-cid").get(0);
        // The forwarded message is sent from u1 and carries u2's original text.
        assertEquals("u1", delivered.get("from").getAsString());
        assertEquals("lunch at noon?", delivered.getAsJsonObject("body").get("content").getAsString());
    }
}

/*
 * Robolectric tests that start an in-process AppServer, sign u-ann in and connect the chat socket
 * service before each test, then push messages from u-bob through the server's im channel.
 * openBobsMessages builds MainActivity and waits for the one session row. It taps that row and
 * builds ChatDetailActivity from the intent MainActivity started, storing it in chat, which
 * fragment() and the assertions read afterwards. Each test taps or long-presses a kind-specific
 * view in a row. It then checks the started intent, a child fragment found by tag, the cached
 * message's state or the server's own records. Teardown destroys the socket service before
 * stopping the server.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.ImSocketServiceTest;
import com.velbevan.cache.ChatMessageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import server.AppServer;

/**
 * u-bob's messages reach u-ann over the chat socket; she opens his chat from the Messages tab, and a tap
 * on each opens or plays it; a long press gives its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailMessageTapsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Seven bytes stored as the content of every media item put here. Downloaded and played files
     * are compared with it byte for byte, and the FILE body declares size 7 to match its length.
     */
    private static final byte[] DATA = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private AppServer server;
    private ServiceController<ImSocketService> connection;
    /**
     * Set only by openBobsMessages, so fragment() and any use of the chat's intents are valid only
     * after that call.
     */
    private ChatDetailActivity chat;

    @Before
    public void signIn() throws Exception {
        // Both singletons are emptied so sessions and messages from earlier tests cannot remain.
        // openBobsMessages waits for exactly one session row, and the tests read the first cached
        // message of u-bob with get(0).
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        // The socket must be connected before any test pushes, since pushed messages reach u-ann
        // through this connection.
        connection = ImSocketServiceTest.signInAndConnect(server, "u-ann");
    }

    @After
    public void stop() {
        connection.destroy();
        server.stop();
    }

    /** u-bob sends messages with these bodies; u-ann opens his chat (with those it held) from the Messages tab: its list. */
    private RecyclerView openBobsMessages(String... bodies) throws InterruptedException {
        MainActivity.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < bodies.length; i++) {
            // Each body is spliced after my_name inside the body object, so a body string must be
            // bare comma-separated JSON members without braces. Message i gets delivery id "b" + i
            // and time 1000 + i: the third body gets "b2" and 1002. With no bodies, nothing is
            // pushed here.
            server.im.push(JsonParser.parseString("{\"delivery_id\":\"b" + i + "\",\"delivery_time\":" + (1000 + i) + ",\"from\":\"u-bob\","
                    + "\"from_domain\":\"d1\",\"from_type\":\"USER\",\"to\":\"u-ann\",\"to_domain\":\"d1\",\"to_type\":\"USER\","
                    + "\"body\":{\"my_name\":\"Bob\"," + bodies[i] + "}}").getAsJsonObject());
        }
        RecyclerView sessions = main.findViewById(R.id.main_tab_chat_sessions);
        // All pushed messages come from u-bob, so they collapse into one session row.
        waitFor(() -> 1 == sessions.getChildCount());
        sessions.getChildAt(0).performClick();
        // Robolectric does not launch activities on its own, so the intent MainActivity recorded
        // for the click is built into a real activity here.
        chat = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.chat_detail_messages);
        // The adapter must hold at least one item per pushed body and at least one row must be
        // laid out. With zero bodies only the second condition does real work.
        waitFor(() -> bodies.length <= messages.getAdapter().getItemCount() && 0 < messages.getChildCount());
        return messages;
    }

    /** u-bob's message with this body, in his chat: its row. */
    private View openBobsMessage(String body) throws InterruptedException {
        // Child 0 is the first laid-out row, which is the message itself when one body is pushed.
        return openBobsMessages(body).getChildAt(0);
    }

    private ChatDetailFragment fragment() {
        // Relies on the chat's detail fragment being the first fragment the activity's manager
        // holds.
        return (ChatDetailFragment) chat.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void anImageOpensAmongTheChatsImages() throws Exception {
        // put returns the media id that the pushed body refers to.
        String media = server.media.put("a.png", DATA, "u-bob");
        View row = openBobsMessage("\"body_type\":\"IMAGE\",\"media_id\":\"" + media + "\"");

        row.findViewById(R.id.chat_left_image_content).performClick();

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageSwitchInChatActivity.class.getName(), opened.getComponent().getClassName());
        // The -1 default tells a missing extra apart from the expected value 0.
        assertEquals(0, opened.getIntExtra("image_count", -1));
        // The viewer's static list is checked for the message with delivery id b0, the id
        // openBobsMessages gave the first pushed body.
        assertEquals("b0", ImageSwitchInChatActivity.imageMessageList.get(0).deliveryId);
    }

    @Test
    public void aVideoIsFetchedAndPlaysInTheViewer() throws Exception {
        String media = server.media.put("v.mp4", DATA, "u-bob");
        View row = openBobsMessage("\"body_type\":\"VIDEO\",\"media_id\":\"" + media + "\",\"duration\":3");

        row.findViewById(R.id.chat_left_thumbnail).performClick();
        // The viewer activity is built from the intent the thumbnail tap recorded, so its loading
        // runs inside the test.
        ImageSwitchInChatActivity viewer = Robolectric.buildActivity(ImageSwitchInChatActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        VideoView video = viewer.findViewById(R.id.vv_image_switch);

        // The video view only becomes visible once the viewer has a video to show, so this waits
        // for the fetch to finish.
        waitFor(() -> View.VISIBLE == video.getVisibility());
        String path = shadowOf(video).getVideoPath();
        // The path handed to the video view must hold exactly the uploaded bytes.
        assertArrayEquals(DATA, FileUtil.readFile(path));
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_image_switch).getVisibility());
    }

    @Test
    public void aFileSaysWhatItIsAndItsCardDownloadsIt() throws Exception {
        String media = server.media.put("notes.txt", DATA, "u-bob");
        View row = openBobsMessage("\"body_type\":\"FILE\",\"media_id\":\"" + media + "\",\"name\":\"notes.txt\",\"size\":7");
        // The row shows the file name after a "[File]" prefix.
        assertEquals("[File]notes.txt", ((TextView) row.findViewById(R.id.chat_message_content)).getText().toString());

        row.performClick();
        // The click adds the card as a child fragment; pending transactions are run so the card
        // can be found by its tag.
        fragment().getChildFragmentManager().executePendingTransactions();
        ChatFileDialogFragment card = (ChatFileDialogFragment) fragment().getChildFragmentManager().findFragmentByTag("FILE_DIALOG");
        ((androidx.appcompat.app.AlertDialog) card.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The cached message object is the one whose status and path the download updates, so it
        // is polled directly.
        FileTransferChatMessage file = (FileTransferChatMessage) ChatMessageCache.getInstance().getMessages("u-bob").get(0);
        waitFor(() -> FileStatus.DOWNLOADED == file.fileStatus);
        assertArrayEquals(DATA, FileUtil.readFile(file.filePath));
    }

    @Test
    public void aVoiceSaysItsLengthAndPlaysUntilTappedAgain() throws Exception {
        // Every data source reports a 60,000 ms duration with no preparation delay. Playback
        // therefore starts at once and is still running when the second tap arrives.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        String media = server.media.put("voice.amr", DATA, "u-bob");
        View row = openBobsMessage("\"body_type\":\"VOICE\",\"media_id\":\"" + media + "\",\"duration\":2");
        // A duration of 2 is shown as the number followed by a double quote.
        assertEquals("[Voice] 2\"", ((TextView) row.findViewById(R.id.chat_message_content)).getText().toString());
        VoiceChatMessage voice = (VoiceChatMessage) ChatMessageCache.getInstance().getMessages("u-bob").get(0);

        row.performClick();
        waitFor(VoiceRecorder::isAnyPlaying);
        assertTrue(voice.playing);

        // A second tap on a playing voice row stops it, so nothing is left playing.
        row.performClick();
        waitFor(() -> !VoiceRecorder.isAnyPlaying());
    }

    @Test
    public void aRedEnvelopeIsGrabbedAndShowsTheMoney() throws Exception {
        // The envelope t1 is funded with 888 by u-bob. The grab dialog title is expected to show
        // 8.88, that amount divided by 100.
        server.wallet.addRedEnvelope("t1", "u-bob", 888, 1, System.currentTimeMillis() + 60_000);
        View row = openBobsMessage("\"body_type\":\"REDENVELOPE\",\"transaction_id\":\"t1\",\"remark\":\"Best wishes\"");

        row.findViewById(R.id.view_red_envelope_in_chat).performClick();

        // The grab result appears only after the grabRedEnvelope child fragment exists, so the
        // latest AlertDialog is read after this wait.
        waitFor(() -> null != fragment().getChildFragmentManager().findFragmentByTag("grabRedEnvelope"));
        AlertDialog grabbed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(grabbed).getTitle().toString().contains("8.88"));
        // The server's own record shows u-ann received the whole 888.
        assertEquals(888, server.wallet.envelopes.get("t1").grabbed.get("u-ann").longValue());
    }

    /** u-bob posts a bing to u-ann: it shows in her chat with him, and opens its detail; a long press gives its menu. */
    @Test
    public void aBingOpensItsDetail() throws Exception {
        // The bing is posted over HTTP as u-bob, with a token from server.signIn, and names u-ann
        // as its only member.
        HttpResult posted = HttpClient2.getInstance().postHttp(server.url() + "bings?access_token=" + server.signIn("u-bob"),
                "{\"sender_id\":\"u-bob\",\"domain_id\":\"d1\",\"sender_type\":\"USER\",\"member_ids\":[\"u-ann\"],"
                        + "\"content_type\":\"BING_TEXT\",\"target_type\":\"USER\",\"body\":{\"name\":\"Bob\",\"content\":\"meet at three\"}}");
        // The bing id is read from result.bing_id in the response; the detail intent must carry
        // it.
        String bingId = JsonParser.parseString(posted.responseText).getAsJsonObject().getAsJsonObject("result").get("bing_id").getAsString();
        // No bodies are pushed: the posted bing alone must create the session and its row.
        View row = openBobsMessages().getChildAt(0);
        assertEquals("meet at three", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        row.findViewById(R.id.tv_content).performClick();

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(BingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bingId, opened.getStringExtra("DATA_BING_ROOM_ID"));
        // The same view also gives the message menu on a long press, found as the chatMessageMenu
        // child fragment.
        row.findViewById(R.id.tv_content).performLongClick();
        waitFor(() -> null != fragment().getChildFragmentManager().findFragmentByTag("chatMessageMenu"));
    }

    /** Each kind's view gives the message's menu on a long press (a voice or file row as ChatDetailMessageMenuTest shows). */
    @Test
    public void aLongPressOnEachKindGivesItsMenu() throws Exception {
        String media = server.media.put("a.png", DATA, "u-bob");
        // The three bodies are pushed in the order image, video, red envelope, and pressed lists
        // each kind's view id in that same order. The envelope id t1 is not registered with the
        // wallet in this test.
        RecyclerView list = openBobsMessages("\"body_type\":\"IMAGE\",\"media_id\":\"" + media + "\"",
                "\"body_type\":\"VIDEO\",\"media_id\":\"" + media + "\"", "\"body_type\":\"REDENVELOPE\",\"transaction_id\":\"t1\"");
        int[] pressed = {R.id.chat_left_image_content, R.id.chat_left_thumbnail, R.id.view_red_envelope_in_chat};
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < pressed.length; i++) {
            // Holders are created and bound directly for positions 0 to 2, so the test does not
            // depend on how many rows the list has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holder.itemView.findViewById(pressed[i]).performLongClick();
            waitFor(() -> null != fragment().getChildFragmentManager().findFragmentByTag("chatMessageMenu"));
            ((androidx.fragment.app.DialogFragment) fragment().getChildFragmentManager().findFragmentByTag("chatMessageMenu")).dismiss();
            fragment().getChildFragmentManager().executePendingTransactions();
        }
    }
}

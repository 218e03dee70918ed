/*
 * Drives the chat screen's input through Robolectric against a local AppServer and then reads what
 * reached the server's offline queues. Each test signs Ann in and opens a one-to-one or group chat
 * with openChat. It then works the input's buttons, text field and member picker. signIn empties
 * the shared session, message and discussion caches before the server starts, so no test sees
 * another's chats. connection is set only by openChat and stop destroys it unchecked, so every
 * test must call openChat.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rockerhieu.emojicon.emoji.People;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import server.AppServer;

/**
 * The chat's input: holding the voice panel's button records a voice that goes to Bob (a too-short one is refused) and
 * shows as his chat's last line; texts
 * sent one right after the other reach him in that order; an emoji and a mention of Bob, picked from the group's members,
 * go into a group message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailInputTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** The microphone: each time the recorder reads the sound's level, more sound has been written to the recording. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Appends 100 zero bytes to the recorder's output file on every call and returns a fixed
         * level. The recording therefore grows with each level read, and a voice held for a second
         * ends with a non-empty file.
         */
        @Implementation
        protected int getMaxAmplitude() throws IOException {
            // Opens in append mode so each call adds to what earlier calls wrote instead of
            // replacing it.
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
                out.write(new byte[100]);
            }
            return 9000;
        }
    }

    private AppServer server;
    private Application context;
    private ServiceController<ImSocketService> connection;
    /**
     * The chat activity built by openChat; inputButton and the tests search its views.
     */
    private ChatDetailActivity chat;

    @Before
    public void signIn() throws Exception {
        // The caches are shared through getInstance and outlive a single test, so they are emptied
        // before anything is opened.
        context = RuntimeEnvironment.getApplication();
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        DiscussionManager.getInstance().clearCache();
        server = AppServer.start();
        // The API URL is pointed at this test's server before sign-in, so the app's calls reach
        // it.
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u-ann"), null, "u-ann", "d1");
        server.users.add("u-ann", "ann", "Ann", "d1");
        server.users.add("u-bob", "bob", "Bob", "d1");
        server.users.add("u-cat", "cat", "Cat", "d1");
    }

    @After
    public void stop() {
        connection.destroy();
        server.stop();
    }

    private void openChat(String id, SessionType type) {
        // The session is saved before the activity is built, so it exists when the activity opens
        // the chat by its id.
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session(id, "d1", type));
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, id)).setup().get();
        // Robolectric records a started service without running it, so the socket service is built
        // from the recorded intent and its start command is called by hand.
        connection = Robolectric.buildService(ImSocketService.class, shadowOf(context).getNextStartedService()).create();
        connection.startCommand(0, 1);
    }

    /** Taps the input's button of this label. */
    private void tapInput(int label) {
        inputButton(label).performClick();
        // The click posts work to the main looper, which Robolectric leaves queued until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at the input bar's direct children and matches their text against the label's
     * string. It returns null when nothing matches.
     */
    private View inputButton(int label) {
        ViewGroup input = chat.findViewById(R.id.chat_detail_input);
        for (int i = 0; i < input.getChildCount(); i++) {
            View child = input.getChildAt(i);
            if (child instanceof TextView && context.getString(label).contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up events both carry the current time at point (5, 5) inside the view. The time
        // between a down and its up is the real time that passes between the two calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    /** The body of the first message waiting on the server for the user. */
    private JsonObject sentTo(String userId) throws InterruptedException {
        // Waits until the user has a queue and then takes its first entry, so a later message to
        // the same user is not seen here.
        waitFor(() -> server.bings.offline.containsKey(userId));
        return server.bings.offline.get(userId).get(0).getAsJsonObject("body");
    }

    @Test
    @Config(shadows = Microphone.class)
    public void holdingTheVoiceButtonSendsAVoiceThatBobReceivesAndATooShortOneIsRefused() throws Exception {
        openChat("u-bob", SessionType.User);
        tapInput(R.string.chat_input_voice);
        View record = chat.findViewById(R.id.tv_voice_record);
        // The voice tab swaps in the hold-to-record view, which must be on screen before it is
        // touched.
        assertTrue(record.isShown());

        touch(record, MotionEvent.ACTION_DOWN);
        // An up right after the down gives a recording with no length. The 200 ms of looper time
        // let the refusal's toast appear.
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The toast uses a custom layout, so its text is read from the toast_desc view instead of
        // the toast's own text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.recording_voice_too_short), toast.getText().toString());

        touch(record, MotionEvent.ACTION_DOWN);
        // The recorder reads the sound's level every 100 ms and times the voice by the clock: a second is spoken.
        Thread.sleep(1100);
        touch(record, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The refused recording queued nothing for Bob, so the first body in his queue is this
        // voice.
        JsonObject voice = sentTo("u-bob");
        assertEquals("VOICE", voice.get("body_type").getAsString());
        // The one second slept above must count as at least one second of duration.
        assertTrue(1 <= voice.get("duration").getAsInt());
        // The uploaded media's bytes come from the writes made in getMaxAmplitude.
        assertTrue(0 < server.media.medias.get(voice.get("media_id").getAsString()).data.length);
        // The Messages tab's row tells of the voice as a received one's does.
        MainActivity.resetState();
        // MainActivity's static state is reset before a fresh one is built, so its chats list is
        // loaded anew from the sessions.
        RecyclerView sessions = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_tab_chat_sessions);
        // Bob's chat is the only session, so one row is expected.
        waitFor(() -> 1 == sessions.getChildCount());
        assertEquals("[" + context.getString(R.string.audio2) + "]",
                ((TextView) sessions.getChildAt(0).findViewById(R.id.chat_session_last_message)).getText().toString());
    }

    /** A long text and a short one tapped off right after it reach Bob in the order they were written. */
    @Test
    public void textsSentOneRightAfterTheOtherReachBobInThatOrder() throws Exception {
        openChat("u-bob", SessionType.User);
        EditText text = chat.findViewById(R.id.et_chat_input);
        // 250,000 copies of the seven-letter word joined by single spaces give 250,000 × 7 +
        // 249,999 = 1,999,999 characters.
        String minutes = String.join(" ", java.util.Collections.nCopies(250_000, "minutes"));
        // Both are tapped off before the chat's thread hands either to the connection; the long one takes
        // longer to go out, so sent side by side the short one would overtake it.
        text.setText(minutes);
        inputButton(R.string.chat_input_send).performClick();
        text.setText("Sure, send them over");
        inputButton(R.string.chat_input_send).performClick();
        waitFor(() -> server.bings.offline.containsKey("u-bob") && 2 == server.bings.offline.get("u-bob").size());
        // The second queued body must be the short text. The long one is checked by length only.
        assertEquals("Sure, send them over", server.bings.offline.get("u-bob").get(1).getAsJsonObject("body").get("content").getAsString());
        assertEquals(minutes.length(), server.bings.offline.get("u-bob").get(0).getAsJsonObject("body").get("content").getAsString().length());
    }

    @Test
    public void anEmojiAndAMentionOfBobGoIntoAGroupMessage() throws Exception {
        // Ann, Bob and Cat are all members, so Bob can be mentioned and Cat can receive the
        // result.
        server.discussions.add("discussion-input", "Team", "u-ann", "u-bob", "u-cat");
        openChat("discussion-input", SessionType.Discussion);
        tapInput(R.string.chat_input_emoji);
        FrameLayout emojis = chat.findViewById(R.id.chat_detail_chat_emojicon);
        assertTrue(emojis.isShown());
        ((GridView) emojis.getChildAt(0)).performItemClick(null, 0, 0);

        // Typing "@" picks members of the group to mention.
        EditText text = chat.findViewById(R.id.et_chat_input);
        text.append("@");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The picker is built from the intent the chat recorded, since Robolectric does not launch
        // it by itself.
        Activity picker = Robolectric.buildActivity(DiscussionMemberSelectActivity.class, pick).setup().get();
        ListView members = picker.findViewById(R.id.discussion_at_list_view);
        waitFor(() -> 4 == members.getCount());
        // Only a ShowListItem row whose id is u-bob is clicked; every other row is passed over.
        for (int i = 0; i < members.getCount(); i++) {
            Object member = members.getItemAtPosition(i);
            if (member instanceof ShowListItem && "u-bob".equals(((ShowListItem) member).getId())) {
                members.performItemClick(null, i, 0);
            }
        }
        picker.findViewById(R.id.tv_sure).performClick();
        // Robolectric does not deliver one activity's result to another, so the picker's result
        // code and intent are handed to the chat against the original pick intent.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The expected text is the first People emoji, then the mention with a trailing space.
        String written = People.DATA[0].getEmoji() + "@Bob ";
        assertEquals(written, text.getText().toString());

        tapInput(R.string.chat_input_send);
        // Cat is neither the sender nor the one mentioned, so Cat's queue shows what a plain
        // member receives.
        JsonObject message = sentTo("u-cat");
        assertEquals(written, message.get("content").getAsString());
        assertEquals(1, message.get("text_type").getAsInt());
        // The mention travels as a structured contact as well as in the text.
        assertEquals("u-bob", message.getAsJsonArray("at_contacts").get(0).getAsJsonObject().get("user_id").getAsString());
    }
}

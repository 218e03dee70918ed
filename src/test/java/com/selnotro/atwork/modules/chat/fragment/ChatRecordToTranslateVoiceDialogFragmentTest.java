/*
 * Tests holding the voice button in ChatDetailActivity without any server. Setup signs u1 in with
 * fixed tokens, registers a session with u2 and builds the chat from createIntent. hold() presses
 * the button without releasing it, advances the main looper 150 ms and returns the dialog fragment
 * found under TAG, or null. The single test runs three states in order: in a meeting, idle and
 * online, then offline. The offline step relies on the permission request left by the online step.
 * Teardown sets the static meeting state back to IDLE so it does not carry into other tests.
 */
package com.selnotro.atwork.modules.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holding the chat's voice button opens the record dialog over the chat, with what was typed, and asks for the
 * microphone; letting go offers clearing or taking it. During a meeting it says so and opens nothing, and offline
 * it says the network is down instead of asking.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordToTranslateVoiceDialogFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * The tag under which the chat's fragment manager holds the record dialog; hold() looks it up.
     */
    private static final String TAG = "ChatRecordToTranslateVoiceDialogFragment";

    private Context context;
    private ChatDetailActivity chat;
    private View voiceButton;

    @Before
    public void openChat() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        // The session with u2 is registered before the activity is built from createIntent for u2.
        ChatSessionManager.getInstance().putSession(new Session("u2", "d1", SessionType.User));
        chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        voiceButton = ((ChatDetailInputView) chat.findViewById(R.id.chat_detail_input)).getVoiceButton();
    }

    @After
    public void leaveMeeting() {
        VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IDLE);
    }

    private Fragment hold() {
        long now = SystemClock.uptimeMillis();
        // A down event at (5, 5) with no matching up, so the button stays held while the looper
        // advances.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the clock 150 ms lets work the press posted within that time run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return chat.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /** The text of the latest toast (ToastUtil shows its own view). */
    private static String toastText() {
        // The text is read from the toast_desc view inside the toast's own view, not from a plain
        // toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc)).getText().toString();
    }

    @Test
    public void holdingTheVoiceButtonAsksForTheMicrophoneUnlessInAMeetingOrOffline() {
        VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IN_MEETING);
        // While in a meeting no dialog opens, the meeting alert is toasted and no permission is
        // requested.
        assertNull(hold());
        assertEquals(context.getString(R.string.alert_is_handling_voip_meeting_click_voip), toastText());
        assertNull(shadowOf(chat).getLastRequestedPermission());

        VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IDLE);
        // The dialog opens over the chat with what was typed, and asks for the microphone.
        ((ChatDetailInputView) chat.findViewById(R.id.chat_detail_input)).getEmojiIconEditText().setText("hello");
        Fragment dialog = hold();
        ChatDetailInputView dialogInput = dialog.requireView().findViewById(R.id.vChatDetailInputInclude);
        assertEquals("hello", dialogInput.getEmojiIconEditText().getText().toString());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        // Letting go offers clearing or taking what was said.
        long now = SystemClock.uptimeMillis();
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup top = dialog.requireView().findViewById(R.id.rlContentTop);
        List<String> offered = new ArrayList<>();
        // Collects visible TextView children of rlContentTop in layout order. The assertion then
        // needs exactly clear followed by done, so any other visible text view there fails the
        // test.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof TextView && View.VISIBLE == top.getChildAt(i).getVisibility()) {
                offered.add(((TextView) top.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(context.getString(R.string.clear), context.getString(R.string.done)), offered);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting null capabilities on the active network makes the device appear offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        // The last request is kept so assertSame can show, by identity, that holding offline made
        // no new request.
        Object asked = shadowOf(chat).getLastRequestedPermission();
        // The returned fragment is ignored: only the toast and the absence of a new request are
        // checked.
        hold();
        assertEquals(context.getString(R.string.network_error), toastText());
        assertSame(asked, shadowOf(chat).getLastRequestedPermission());
    }
}

/*
 * Runs the feedback screen against a local AppServer, whose URL replaces the app's API address
 * before each test so that the screen's send request reaches it. The token stored through
 * LoginUserInfo decides the outcome: a token the server issued is accepted, and one it never
 * issued is refused. Each test builds the activity and types into the feedback field, then checks
 * the send button, the character counter, the latest toast and what the server recorded.
 */
package com.selnotro.atwork.e.orgshare;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity;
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

import server.AppServer;

/** Feedback is sent to the server once it is long enough; a refused send says so and stays open. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so this redirects every later request in the test to the
        // local server, including the one the feedback screen makes.
        AtworkConfig.API_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns null until a toast has been shown, which lets the refused-send test wait for one;
     * the toast's message is read from its view's tag, as the assertions compare it with the shown
     * strings.
     */
    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return null == toast ? null : (String) toast.getView().getTag();
    }

    private static Activity write(String text) {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs the full create, start and resume sequence, so each call gives a new,
        // resumed screen; the second write in a test therefore fills a fresh activity rather than
        // editing the first.
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.getStartIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText(text);
        return activity;
    }

    @Test
    public void feedbackLongEnoughGoesToTheServer() throws Exception {
        // The token comes from the server's own sign-in for u1, so the server accepts the send and
        // files it under u1.
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("u1"), null, "u1", "d1");
        Activity activity = write("abc");
        TextView send = activity.findViewById(R.id.tv_send);
        // "abc" is 3 characters, too short for the button to be enabled.
        assertFalse(send.isEnabled());

        activity = write("The list is slow");
        send = activity.findViewById(R.id.tv_send);
        // "The list is slow" is 16 characters, shown against the 1000-character limit.
        assertEquals("16/1000", ((TextView) activity.findViewById(R.id.feedback_number_tv)).getText().toString());
        assertTrue(send.isEnabled());
        send.performClick();
        Activity sent = activity;
        // The send completes asynchronously, and the screen closes only after the server accepts
        // it, so the test waits for finishing before reading the toast.
        waitFor(sent::isFinishing);
        assertEquals("Thank you for your feedback", latestToastText());
        // The server keeps each user's feedback as a list of JSON objects; the first object's
        // "feedback" field holds the text typed.
        assertEquals("The list is slow", server.feedback.feedbacks.get("u1").get(0).get("feedback").getAsString());
    }

    @Test
    public void aRefusedSendSaysSoAndStaysOpen() throws Exception {
        // The server never issued this token, so it refuses the send.
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), "not-a-token", null, "u1", "d1");
        Activity activity = write("The list is slow");
        activity.findViewById(R.id.tv_send).performClick();
        // Any toast ends the wait; the assertions then check that it is the failure message and
        // that the screen did not close.
        waitFor(() -> null != latestToastText());
        assertEquals("The feedback could not be sent", latestToastText());
        assertFalse(activity.isFinishing());
    }
}

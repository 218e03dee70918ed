/*
 * Drives the gesture-code screens with synthetic touch events on the lock view, then reads each
 * screen's result tip, finish state and result code. The input screen needs the same pattern twice
 * before it stores the pattern in PersonalShareInfo and finishes with RESULT_OK. The lock screen
 * then rejects a different pattern and opens on the stored one. The last test follows the lock
 * screen's login link to the password fallback screen, runs it against a local AppServer and waits
 * for its wrong-password toast.
 */
package com.selnotro.atwork.gesture;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.myaccount.ui.MyAccountFragmentTest;
import com.selnotro.atwork.oct.R;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Setting the gesture code and checking it on the lock screen, or the account password instead. */
@RunWith(RobolectricTestRunner.class)
public class GestureCodeTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws the pattern, node numbers 1 to 9 row by row, across the lock view. */
    public static void draw(Activity activity, String pattern) {
        // Laying the view out at 300 by 300 pixels gives each of the nine nodes a 100-pixel cell,
        // and the coordinates below rely on that.
        Lock9View view = activity.findViewById(R.id.lock_9_view);
        view.layout(0, 0, 300, 300);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Node 1 maps to index 0. For '5', index 4 gives x = (4 % 3 + 0.5) * 100 = 150 and y =
            // (4 / 3 + 0.5) * 100 = 150, the centre of the grid.
            int node = pattern.charAt(i) - '1';
            float x = (node % 3 + 0.5f) * 100;
            float y = (node / 3 + 0.5f) * 100;
            // The first node starts the stroke with a down event and later nodes extend it with
            // moves, all stamped with the same time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // The up event ends the stroke, so the view handles the finished pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the main looper's queued work, so whatever the screen posts in reply to the pattern
        // is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the screen's result tip, the text that each step below checks.
     */
    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_result_tip)).getText().toString();
    }

    @Test
    public void aCodeDrawnTwiceIsStoredAndThenOpensTheLock() {
        Activity input = Robolectric.buildActivity(GestureCodeInputActivity.class,
                GestureCodeInputActivity.getInputIntent(app, 0)).setup().get();
        draw(input, "1235");
        // After the first drawing the screen only asks for the pattern again and does not finish.
        assertEquals(app.getString(R.string.please_input_gesture_code_again), tip(input));
        draw(input, "1235");
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The second, matching drawing stores the pattern as the gesture code.
        assertEquals("1235", PersonalShareInfo.getInstance().getGestureCode(app));

        Activity lock = Robolectric.buildActivity(GestureCodeLockActivity.class,
                GestureCodeLockActivity.getIntentWithCloseSwitch(app, 1)).setup().get();
        // A wrong pattern shows the wrong-code tip formatted with "2" and leaves the lock screen
        // open.
        draw(lock, "1478");
        assertEquals(app.getString(R.string.input_gesture_coed_wrong_with_time, "2"), tip(lock));
        assertFalse(lock.isFinishing());
        draw(lock, "1235");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aSecondDrawingThatDiffersStartsOver() {
        Activity input = Robolectric.buildActivity(GestureCodeInputActivity.class,
                GestureCodeInputActivity.getInputIntent(app, 0)).setup().get();
        draw(input, "1235");
        draw(input, "3579");
        // A second drawing that differs from the first shows this tip instead of storing anything.
        assertEquals(app.getString(R.string.please_input_gesture_code_right), tip(input));
        draw(input, "12");
        // Two nodes are too few, so the screen asks for at least four points.
        assertEquals(app.getString(R.string.at_least_4_points_wrong), tip(input));
        assertFalse(input.isFinishing());
        // The stored code still reads back as an empty string, so none of these drawings was
        // saved.
        assertEquals("", PersonalShareInfo.getInstance().getGestureCode(app));
    }

    @Test
    public void theAccountPasswordInsteadOfTheCodeTellsAWrongPassword() throws Exception {
        // The server runs locally for this test only, and the finally block stops it even when an
        // assertion fails.
        AppServer server = AppServer.start();
        try {
            // Points API calls at the local server so that the requests below reach it.
            AtworkConfig.API_URL = server.url();
            server.login.addAccount("alice", "s3cret", "Alice");
            LoginUserInfo.getInstance().setLoginToken(app, server.signIn("u-alice"), null, "u-alice", "atwork");
            Activity lock = Robolectric.buildActivity(GestureCodeLockActivity.class,
                    GestureCodeLockActivity.getIntentWithCloseSwitch(app, 1)).setup().get();
            lock.findViewById(R.id.tv_login).performClick();
            // Clicking the login link starts the fallback login screen. Its intent is taken from
            // the shadow and used to build that screen.
            Intent fallback = shadowOf(lock).getNextStartedActivity();
            assertEquals(BiometricAuthenticationFallbackLoginActivity.class.getName(), fallback.getComponent().getClassName());
            Activity password = Robolectric.buildActivity(BiometricAuthenticationFallbackLoginActivity.class, fallback).setup().get();
            ((EditText) password.findViewById(R.id.etLoginInput)).setText("wrong");
            password.findViewById(R.id.tvBtnLogin).performClick();
            // The login call answers later, so the test polls until the toast shows the
            // wrong-password text.
            waitFor(() -> "The password is wrong".equals(MyAccountFragmentTest.toast()));
        } finally {
            server.stop();
        }
    }
}

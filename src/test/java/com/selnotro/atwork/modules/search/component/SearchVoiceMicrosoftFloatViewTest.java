/*
 * Tests the press-and-release handling of the voice search view on its own, recording every
 * listener callback as a short string in `calls` so that order and count can be asserted. With the
 * microphone permission denied, a press requests it and reports start then finish. With the
 * permission granted, a press reports start and switches the guide text, and a release reports
 * cancel and restores the idle prompt. A press that follows the previous one too closely produces
 * no callback, so the test advances the shadow clock before pressing again.
 */
package com.selnotro.atwork.modules.search.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.infrastructure.utils.Taps;
import com.selnotro.atwork.modules.search.component.searchVoice.SearchVoiceViewHandleListener;
import com.selnotro.atwork.modules.search.model.SearchVoiceResult;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hold-to-talk voice search button (no screen hosts it): a press asks for the
 * microphone or starts listening, a release stops and tells the search it was given up.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVoiceMicrosoftFloatViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Filled by the listener that `newView` installs. JUnit builds a fresh test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /** ClickUtils keeps the last press's time from test to test while each test's clock starts again. */
    @Before
    @After
    public void forgetPresses() {
        Taps.forget();
    }

    /**
     * Builds the view on a live activity so that the view can issue a permission request through
     * it. Each callback appends a tag, and a result appends its text, so the list reads as the
     * callback sequence.
     */
    private SearchVoiceMicrosoftFloatView newView(Activity activity) {
        SearchVoiceMicrosoftFloatView view = new SearchVoiceMicrosoftFloatView(activity);
        view.setOnSearchVoiceViewHandleListener(new SearchVoiceViewHandleListener() {
            public void onStart() { calls.add("start"); }
            public void onResult(SearchVoiceResult result) { calls.add("result " + result.text); }
            public void onCancel() { calls.add("cancel"); }
            public void onFinish() { calls.add("finish"); }
        });
        return view;
    }

    /**
     * Stamps both the down time and the event time with the current uptime, so advancing the
     * shadow clock moves the time of the next event. Position and meta state are fixed because
     * only the action matters to these tests.
     */
    private static void touch(SearchVoiceMicrosoftFloatView view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0));
    }

    @Test
    public void aPressAsksForTheMicrophoneOrListensUntilTheRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchVoiceMicrosoftFloatView view = newView(activity);
        TextView guide = view.findViewById(R.id.tvVoiceStateGuide);

        // Denying first forces the press down the permission-request path instead of starting to
        // listen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(view, MotionEvent.ACTION_DOWN);
        // Finish arriving right after start, with no release in between, shows that the denied
        // press ends the session at once.
        assertEquals(Arrays.asList("start", "finish"), calls);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        touch(view, MotionEvent.ACTION_UP);
        // The release after a denied press still reports cancel, as the third entry.
        assertEquals("cancel", calls.get(2));

        // A press within a second of the last one is swallowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        touch(view, MotionEvent.ACTION_DOWN);
        // Still three entries: the swallowed press added no callback, and the guide keeps its idle
        // prompt.
        assertEquals(3, calls.size());
        assertEquals(activity.getString(R.string.press_talking), guide.getText().toString());

        // Two seconds is past the one-second window, so the next press counts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        touch(view, MotionEvent.ACTION_DOWN);
        assertEquals("start", calls.get(3));
        assertEquals(activity.getString(R.string.release_searching), guide.getText().toString());
        touch(view, MotionEvent.ACTION_UP);
        // Reads the last entry rather than a fixed index, so the check holds however many
        // callbacks the release adds before cancel.
        assertEquals("cancel", calls.get(calls.size() - 1));
        assertEquals(activity.getString(R.string.press_talking), guide.getText().toString());
    }
}

/*
 * Drives a BaseViewFragment subclass inside a bare FragmentActivity under Robolectric. After the
 * entry animation the content must rest at zero vertical offset, and Back must hold off the close
 * until the exit animation has run. SheetFragment supplies the view tree and names its inner frame
 * as the animated content. The test then moves the paused main looper forward by fixed spans so
 * that each animation can finish.
 */
package com.selnotro.atwork.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A screen over a transparent window: its content slides in, and Back slides it out and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    public static class SheetFragment extends BaseViewFragment {
        /**
         * Set in onCreateView and returned by getContentView, so it stays null until the view has
         * been created.
         */
        private FrameLayout content;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            content = new FrameLayout(inflater.getContext());
            // The content is a fixed 200x200 child of the root, which gives the slide a nonzero
            // height to move by.
            root.addView(content, new FrameLayout.LayoutParams(200, 200));
            return root;
        }

        @Override
        public View getContentView() {
            return content;
        }
    }

    @Test
    public void backSlidesTheContentOutAndClosesTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SheetFragment fragment = new SheetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Robolectric's main looper is paused, so one second of simulated time is run for the
        // slide-in to reach its end before its offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, fragment.getContentView().getTranslationY(), 0f);

        // Back returns false and the activity is not yet finishing, so the close waits for the
        // slide-out; finishing turns true only after another second of looper time.
        assertFalse(fragment.onBackPressed());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks that the advertisement movie view counts surface readiness just once. The test registers
 * a counting listener and attaches the view to a plain Robolectric activity. It then drives each
 * callback registered on the view shadow's fake surface holder through a create and then a change,
 * and expects the counter to end at 1.
 */
package com.selnotro.atwork.modules.advertisement.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The advertisement's movie surface tells its listener once the surface is there, not when it changes. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseMoviePlayerViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void theListenerHearsOfTheSurfaceOnceItIsCreated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertiseMoviePlayerView view = new AdvertiseMoviePlayerView(activity, null);
        AtomicInteger ready = new AtomicInteger();
        view.setOnSurfaceReadyListener(ready::incrementAndGet);
        activity.setContentView(view);

        SurfaceHolder holder = view.getHolder();
        // Each registered callback is called by hand, first with surfaceCreated and then with
        // surfaceChanged at 10 by 10. If the view's callback also answered surfaceChanged, ready
        // would end at 2 instead of 1.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 10, 10);
        }

        assertEquals(1, ready.get());
    }
}

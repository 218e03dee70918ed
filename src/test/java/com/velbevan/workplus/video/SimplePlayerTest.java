/*
 * Opens SimplePlayer from its own createIntent with a media URL, then checks the embedded
 * StandardGSYVideoPlayer in order. Its video view must hold exactly that URI and the back button
 * must be visible. A full-screen click must request landscape orientation, and a back click must
 * finish the activity.
 */
package com.velbevan.workplus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player screen plays the url it was given; its full-screen button turns the screen, its back button leaves. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void playsTheGivenUrl() {
        String url = "http://127.0.0.1/v1/medias/m1";
        SimplePlayer screen = Robolectric.buildActivity(SimplePlayer.class,
                SimplePlayer.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        StandardGSYVideoPlayer player = screen.findViewById(R.id.video_player);
        // The shadow of the video view reports the URI it was handed, so the check needs no actual
        // playback.
        assertEquals(url, shadowOf(player.getVideoView()).getVideoURIString());
        assertEquals(View.VISIBLE, player.getBackButton().getVisibility());

        player.getFullscreenButton().performClick();
        // The orientation is read from the activity, since that is where the full-screen click
        // must request landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        player.getBackButton().performClick();
        // isFinishing confirms that finish() was called; Robolectric does not destroy the activity
        // on its own.
        assertTrue(screen.isFinishing());
    }
}

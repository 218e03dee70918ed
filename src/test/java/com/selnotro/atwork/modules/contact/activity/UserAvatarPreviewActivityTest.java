/*
 * Checks the full-screen avatar preview against a local AppServer. Before each test the server is
 * started, API_URL is pointed at it and u1 is signed in; after each test the server is stopped.
 * One test uploads a 30 by 20 PNG, expects that bitmap to be shown, then taps it and expects the
 * screen to finish. The other asks for a media id the server lacks and expects the default photo.
 * shown polls until the image view holds a bitmap drawable and then returns its bitmap.
 */
package com.selnotro.atwork.modules.contact.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import server.AppServer;

/** A user's avatar fills the screen: the server's image, or the default photo when there is none; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class UserAvatarPreviewActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // u1 is signed in with a token issued by the server, and the avatar is uploaded under the
        // same user.
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("u1"), null, "u1", "d1");
    }

    @After
    public void stopServer() {
        // @After also runs when a test fails, so the server is stopped either way.
        server.stop();
    }

    private static Bitmap shown(Activity activity) throws Exception {
        ItemEnlargeImageView image = activity.findViewById(R.id.image_preview_viewpager);
        // The image is not set at once, so the test waits until the drawable is a BitmapDrawable,
        // skipping any drawable of another type.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void theAvatarOnTheServerShowsAndATapCloses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 30 by 20 bitmap is encoded as PNG; its width of 30 is what identifies it once
        // shown.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // put returns the media id that the preview screen is opened with.
        String avatar = server.media.put("avatar.png", png.toByteArray(), "u1");
        Activity activity = Robolectric.buildActivity(UserAvatarPreviewActivity.class,
                UserAvatarPreviewActivity.getIntent(RuntimeEnvironment.getApplication(), avatar)).setup().get();
        assertEquals(30, shown(activity).getWidth());

        ItemEnlargeImageView image = activity.findViewById(R.id.image_preview_viewpager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, form one tap.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // A single tap is told once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAvatarTheServerLacksShowsTheDefaultPhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(UserAvatarPreviewActivity.class,
                UserAvatarPreviewActivity.createIntent(RuntimeEnvironment.getApplication(), "no-such-media")).setup().get();
        Bitmap photo = shown(activity);
        // 24 is the width expected of the default photo, which the 30-wide upload cannot match.
        assertEquals(24, photo.getWidth());
    }
}

/*
 * Checks WatermarkHelper.addWatermark against LoginUserInfo. With a stored profile and token for a
 * user, one overlay view goes into the activity's content frame, carrying the display name and
 * account as text and a repeating bitmap as its background. With nothing stored, the frame stays
 * empty.
 */
package com.selnotro.watermark.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watermark job: over a signed-in user's page, the user's name and account are drawn once and
 * repeated as the background of a view laid over the content.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkHelperTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void signedInUserGetsATiledWatermarkOverThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overlay's texts must come back as "Li Lei" and "lilei" from this stored profile.
        LoginUserInfo.getInstance().setLoginUserBasic(activity, "u1", "d1", "", "lilei", "Li Lei", "", "lilei");
        // A token for the same user id "u1" completes the signed-in state.
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = "token-1";
        LoginUserInfo.getInstance().setLoginToken(activity, token);
        ViewGroup content = activity.findViewById(android.R.id.content);

        WatermarkHelper.addWatermark(activity);

        // The bare Activity has no content view of its own, so a single child here is the overlay
        // alone.
        assertEquals(1, content.getChildCount());
        View watermark = content.getChildAt(0);
        assertEquals("Li Lei", ((TextView) watermark.findViewById(com.selnotro.watermark.R.id.name)).getText().toString());
        assertEquals("lilei", ((TextView) watermark.findViewById(com.selnotro.watermark.R.id.account)).getText().toString());
        BitmapDrawable tile = (BitmapDrawable) watermark.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        // Only the horizontal tile mode is checked. A bitmap of positive size shows the tile was
        // actually drawn.
        assertTrue(tile.getBitmap().getWidth() > 0 && tile.getBitmap().getHeight() > 0);
    }

    @Test
    public void noWatermarkWithoutASignedInUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WatermarkHelper.addWatermark(activity);

        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}

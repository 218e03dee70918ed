package com.selnotro.watermark.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watermark job: the user's name and account are drawn once and repeated as the view's
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkHelperTest {

    @Test
    public void watermarkIsATiledBitmapBackground() {
        Context context = RuntimeEnvironment.getApplication();
        View view = WatermarkHelper.createWatermarkView(context, 720, 1280, "Li Lei", "lilei", "Internal");

        assertNotNull(view);
        assertTrue(view.getBackground() instanceof BitmapDrawable);
        BitmapDrawable tile = (BitmapDrawable) view.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        Bitmap bitmap = tile.getBitmap();
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }
}

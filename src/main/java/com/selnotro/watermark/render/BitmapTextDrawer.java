/*
 * Draws possibly multi-line text onto a copy of a photo, with the last line's baseline at a dp
 * offset from the photo's left and bottom edges. drawWatermarkText builds the Paint from the color
 * and sp text size in WatermarkParams and measures the whole text. drawMultilineText then copies
 * the bitmap and stacks the lines upward from that baseline.
 */
package com.selnotro.watermark.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

public class BitmapTextDrawer {

    public static Bitmap drawWatermarkText(Context ctx, Bitmap photo, String watermarkText, WatermarkParams watermarkParams, int x, int y) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(watermarkParams.textColor);
        p.setTextSize(DensityUtil.sp2px(watermarkParams.textSize));

        Rect rect = new Rect();
        p.getTextBounds(watermarkText, 0, watermarkText.length(), rect);

        // x becomes the left margin in pixels, and y becomes the distance of the last baseline
        // above the bottom edge; y = 0 puts the last line on the very bottom row.
        return drawMultilineText(ctx, photo, watermarkText, p, rect, DensityUtil.dp2px(x), photo.getHeight() - DensityUtil.dp2px(y));
    }

    private static Bitmap drawMultilineText(Context ctx, Bitmap photo, String watermarkText, Paint p, Rect rect, int margin, int bottom) {
        Bitmap.Config config = photo.getConfig();
        p.setDither(true);
        p.setFilterBitmap(true);
        // Drawing goes onto a mutable copy, so the caller's bitmap is left unchanged; a bitmap
        // with no config is copied as ARGB_8888.
        photo = photo.copy(null == config ? Bitmap.Config.ARGB_8888 : config, true);
        Canvas canvas = new Canvas(photo);

        int height = 0;
        int numLines = watermarkText.split("\n").length;
        // Moves the first line up so that the last line lands on bottom; e.g. 3 lines with a
        // measured height of 20 give -60, drawn at bottom-60, bottom-30 and bottom.
        height -= ((rect.height() + 10) * (numLines - 1));

        String[] msg = watermarkText.split("\n");
        for (int i = 0; i < msg.length; i++) {
            // The step to the next line comes from each line's own bounds, while the starting
            // offset used the bounds of the whole text measured by the caller.
            p.getTextBounds(msg[i], 0, msg[i].length(), rect);
            canvas.drawText(msg[i], margin, bottom + height, p);
            height += (rect.height() + 10);
        }
        return photo;
    }
}

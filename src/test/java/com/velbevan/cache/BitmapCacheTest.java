/*
 * Exercises the BitmapCache singleton with real files in the cache directories. getBitmap prefers
 * an original image on disk over the thumbnail bytes it is given, except when its fourth argument
 * is true, and keeps the original under the delivery ID plus "-original". getChatBitmap decodes
 * the message's own thumbnail, and loadThumbnail reads one saved to disk. The second test pins
 * down putBitmap's rules: a live entry stays, a recycled one reads as null and is replaced, and a
 * null key or bitmap is accepted without error.
 */
package com.velbevan.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.w6s.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Chat images: the original on disk before the thumbnail, the message's own thumbnail before the
 * one on disk, each kept in memory; a live entry is never replaced, a recycled one is.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    /**
     * Encodes a blank bitmap with the given width and a height of 4, so a decoded image's width
     * shows its source: 8 for an original, and 2, 3 or 5 for a thumbnail.
     */
    private static byte[] png(int width) {
        return BitmapUtil.toByteArray(Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void images_comeFromTheOriginalElseTheThumbnail() throws IOException {
        Context context = AppContextHolder.getContext();
        BitmapCache cache = BitmapCache.getInstance();
        try (FileOutputStream out = new FileOutputStream(FileCacheUtil.getOriginalImagePath(context, "d1"))) {
            out.write(png(8));
        }
        assertEquals(8, cache.getBitmap(context, "d1", "media1", false, png(2)).getWidth());
        assertEquals(8, cache.getBitmap("d1-original").getWidth());

        ImageChatMessage message = new ImageChatMessage();
        message.deliveryId = "d2";
        message.mediaId = "media2";
        // With no thumbnail bytes and no file for d2, the chat lookup returns null.
        assertNull(cache.getChatBitmap(context, message));
        message.thumbnails = png(3);
        assertEquals(3, cache.getChatBitmap(context, message).getWidth());
        // getCachedBitmap, given only the message, returns the same width-3 image from memory.
        assertEquals(3, cache.getCachedBitmap(message).getWidth());

        try (FileOutputStream out = new FileOutputStream(FileCacheUtil.getOriginalImagePath(context, "gif"))) {
            out.write(png(8));
        }
        // The original file for "gif" is ignored here, and the passed thumbnail of width 2 comes
        // back instead.
        assertEquals(2, cache.getBitmap(context, "gif", "media3", true, png(2)).getWidth());

        FileCacheUtil.saveThumbnail(context, "d3", png(5));
        assertEquals(5, cache.loadThumbnail(context, "d3", null).getWidth());
    }

    @Test
    public void liveEntriesStay_recycledOnesAreReplaced() {
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        cache.putBitmap("k", first);
        cache.putBitmap("k", second);
        assertSame(first, cache.getBitmap("k"));

        first.recycle();
        // A recycled entry reads as null, and the next put for the same key then takes its place.
        assertNull(cache.getBitmap("k"));
        cache.putBitmap("k", second);
        assertSame(second, cache.getBitmap("k"));
        cache.putBitmap(null, second);
        cache.putBitmap("n", null);
        assertNull(cache.getBitmap("n"));
    }
}

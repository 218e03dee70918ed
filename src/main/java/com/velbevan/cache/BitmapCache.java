/*
 * Keeps decoded bitmaps in a byte-sized LRU cache and resolves chat images through it. Keys are
 * the delivery id plus "-original" or "-thumbnail". getBitmap with a context tries the original
 * first, from the cache, from a GIF's first frame via Glide, or from the local original file. It
 * then falls back to the thumbnail, from the cache, the preview bytes or the thumbnail file,
 * caching whatever it decodes. A recycled bitmap found in the cache is removed on read, so callers
 * get null and the image is decoded again.
 */
package com.velbevan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.PermissionDialogUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class BitmapCache extends BaseCache {

    private static BitmapCache instance = new BitmapCache();

    /**
     * Media ids in this set skip the original-file read in loadOriginal.
     */
    private static Set<String> missingFiles = new HashSet<>();

    /**
     * Budget in kilobytes, e.g. a 256 MB heap gives maxSize 262144 and a budget of 32768 KB.
     */
    final int bitmapCacheSize = maxSize / 8;

    private LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(bitmapCacheSize) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sized in kilobytes to match the budget, e.g. a 1000x1000 ARGB_8888 bitmap is
            // 4,000,000 bytes and counts as 3906.
            return value.getByteCount() / 1024;
        }

    };

    private BitmapCache() {

    }

    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is cached or decodable, which lets getBitmap fall back to the
     * thumbnail.
     */
    private @Nullable
    Bitmap loadOriginal(Context context, String deliveryId, String mediaId, boolean isGif) {

        Bitmap bitmap = getBitmap(deliveryId + "-" + "original");
        if (null == bitmap) {
            if (isGif) {
                try {
                    String path = PermissionDialogUtils.getImagePath(context, deliveryId, mediaId);
                    if (!TextUtils.isEmpty(path)) {
                        // submit().get() blocks the calling thread until Glide has decoded the
                        // GIF.
                        GifDrawable gifDrawable = Glide.with(context)
                                .asGif()
                                .load(path)
                                .submit()
                                .get();

                        bitmap = gifDrawable.getFirstFrame();
                    }

                } catch (Exception e) {
                    // Any failure is only printed; bitmap stays null and the caller tries the
                    // thumbnail.
                    e.printStackTrace();
                }

            } else if (!missingFiles.contains(mediaId)) {
                File imageFile = new File(FileCacheUtil.getOriginalImagePath(context, deliveryId));
                // Files at or below the size threshold are read with readOriginalImage; larger
                // ones go through readImageFile and decodeImageData before decoding.
                if (AtworkConfig.IMAGE_SIZE_THRESHOLD >= imageFile.length()) {
                    bitmap = BitmapUtil.decodeBitmap(FileCacheUtil.readOriginalImage(context, deliveryId));
                } else {
                    bitmap = BitmapUtil.decodeBitmap(FileCacheUtil.decodeImageData(FileUtil.readImageFile(imageFile.getPath())));
                }

            }

            if (bitmap != null) {
                // Cached under the original key so the next request skips the disk read and
                // decode.
                putBitmap(deliveryId + "-" + "original", bitmap);
            }
        }
        return bitmap;
    }

    public void putBitmap(String deliveryId, Bitmap bitmap) {
        // Never replaces a live entry; a recycled entry counts as absent because getBitmap removes
        // it first.
        if( deliveryId != null && bitmap != null && getBitmap(deliveryId) == null ) {
            bitmapCache.put(deliveryId,  bitmap);
        }
    }

    public Bitmap getBitmap(String deliveryId) {
        Bitmap bitmap = bitmapCache.get(deliveryId);

        // A recycled bitmap can no longer be drawn, so its entry is removed and the miss is
        // reported as null.
        if (bitmap != null && bitmap.isRecycled()) {
            bitmapCache.remove(deliveryId);
            return null;
        }

        return bitmap;
    }

    public @Nullable Bitmap getChatBitmap(Context context, ImageChatMessage imageChatMessage) {

        return getBitmap(context, imageChatMessage.deliveryId, imageChatMessage.mediaId, imageChatMessage.isGif, FileCacheUtil.getThumbnailBytes(imageChatMessage));
    }

    public @Nullable Bitmap getBitmap(Context context, String deliveryId, String mediaId, boolean isGif, byte[] preview) {

        // The original wins when available; the thumbnail is tried only when it yields nothing.
        Bitmap bitmap = loadOriginal(context, deliveryId, mediaId, isGif);
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = loadThumbnail(context, deliveryId, preview);
        return bitmap;
    }

    /**
     * Reads only the cache, with no disk access or decoding, preferring the original over the
     * thumbnail.
     */
    public @Nullable Bitmap getCachedBitmap(ImageChatMessage message) {
        String deliveryId = message.deliveryId;
        Bitmap bitmap = getBitmap(deliveryId + "-" + "original");
        if (bitmap == null) {
            bitmap = getBitmap(deliveryId + "-" + "thumbnail");
        }

        return bitmap;
    }

    public @Nullable Bitmap loadThumbnail(Context context, String deliveryId, byte[] preview) {
        Bitmap bitmap = getBitmap(deliveryId + "-" + "thumbnail");
        // The preview bytes are tried before the file, and a decoded preview is cached so later
        // calls skip both.
        if (bitmap == null && preview != null && preview.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(preview, 0, preview.length);

            if (bitmap != null) {
                putBitmap(deliveryId + "-" + "thumbnail", bitmap);
            }
        }

        if (bitmap == null) {
            // Also reached when the preview bytes fail to decode, not only when they are missing.
            bitmap = BitmapUtil.decodeBitmap(FileCacheUtil.readThumbnail(context, deliveryId));
            if (bitmap != null) {
                putBitmap(deliveryId + "-" + "thumbnail", bitmap);
            }
        }

        return bitmap;
    }

}

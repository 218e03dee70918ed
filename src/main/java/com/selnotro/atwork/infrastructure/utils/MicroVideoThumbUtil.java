package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;

import java.io.File;

/**
 * A short video message's thumbnail held on this device: the thumbnail the message carries, else a frame
 * of its video file when that is here; null when neither is (then the thumbnail's media is loaded).
 */
public class MicroVideoThumbUtil {

    public static Bitmap getThumbnail(Context context, MicroVideoChatMessage message) {
        if (null == message) {
            return null;
        }
        if (null != message.thumbnails && 0 < message.thumbnails.length) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(message.thumbnails, 0, message.thumbnails.length);
            if (null != bitmap) {
                return bitmap;
            }
        }
        if (!TextUtils.isEmpty(message.filePath) && new File(message.filePath).isFile()) {
            return ThumbnailUtils.createVideoThumbnail(message.filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return null;
    }

    public static Bitmap getThumbnailBitmap(Context context, MicroVideoChatMessage message) {
        return getThumbnail(context, message);
    }

    public static Bitmap getLocalThumbnail(Context context, MicroVideoChatMessage message) {
        return getThumbnail(context, message);
    }

    public static Bitmap getThumb(Context context, MicroVideoChatMessage message) {
        return getThumbnail(context, message);
    }
}

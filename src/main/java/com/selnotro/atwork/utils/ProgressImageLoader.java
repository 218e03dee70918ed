/*
 * Reads the chat message's stored thumbnail on the shared executor, then on the main thread shows
 * it and calls loadImage for the full image. Each view update first checks with stillShows that
 * the view is still tagged with this message's deliveryId.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.BitmapCache;

import common.thread.pool.ExecutorProvider;

/**
 * Shows a chat image in steps: the thumbnail kept on the device at once, then the image itself
 * once downloaded. The listener hears each bitmap and when loading starts and stops. A view
 * that was handed to another message meanwhile (its key_image_loading tag changed) is left alone.
 */
public final class ProgressImageLoader {

    /** What the loader tells its caller. */
    public interface ProgressListener {
        void onBitmapReady(Bitmap bitmap);

        void onLoadingChanged(boolean isLoading);

        void onBitmapUpdated(Bitmap bitmap);

        void onLoadComplete();
    }

    private ProgressImageLoader() {
    }

    private static boolean stillShows(ImageView imageView, ImageChatMessage message) {
        // A view with no key_image_loading tag never matches, so the caller must tag the view
        // before loading or nothing is drawn.
        return message.deliveryId.equals(imageView.getTag(R.id.key_image_loading));
    }

    public static void loadWithProgress(final Context context, final ImageView imageView, final ImageChatMessage message,
                                        final boolean isSetViewSize, final ProgressListener listener) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs off the main thread, so the cache lookup does not block the UI.
                return BitmapCache.getInstance().getChatBitmap(context, message);
            }

            @Override
            protected void onPostExecute(Bitmap thumbnail) {
                // A reused view stops everything here: no full load starts and the listener hears
                // nothing.
                if (!stillShows(imageView, message)) {
                    return;
                }
                // With no stored thumbnail, onBitmapReady is skipped but the download still
                // starts.
                if (null != thumbnail) {
                    imageView.setImageBitmap(thumbnail);
                    listener.onBitmapReady(thumbnail);
                }
                loadImage(context, imageView, message, listener);
            }
        }.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    private static void loadImage(Context context, final ImageView imageView, final ImageChatMessage message, final ProgressListener listener) {
        // Each outcome below answers with onLoadingChanged(false) and then onLoadComplete, so this
        // true is always closed.
        listener.onLoadingChanged(true);
        ChatImageHelper.loadMediaBitmap(context, message, true, new ChatImageHelper.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                listener.onLoadingChanged(false);
                // onLoadComplete still fires for a reused view, though its bitmap is not set.
                if (stillShows(imageView, message)) {
                    imageView.setImageBitmap(bitmap);
                    listener.onBitmapUpdated(bitmap);
                }
                listener.onLoadComplete();
            }

            @Override
            public void onLoadFailed() {
                // On failure the thumbnail, if any, stays in the view.
                listener.onLoadingChanged(false);
                listener.onLoadComplete();
            }
        });
    }
}

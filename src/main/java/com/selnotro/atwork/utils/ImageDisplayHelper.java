package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.thread.pool.ExecutorHolder;

/**
 * Shows an image from a URL in an ImageView: it is fetched in the background and set on the main
 * thread, after the options' placeholder while it loads or when it can't be had.
 */
public class ImageDisplayHelper {

    /** How an image is shown: the resource shown until the image arrives, or 0 for none. */
    public static class DisplayOptions {
        public int placeholderRes;
    }

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static DisplayOptions getDefaultOptions() {
        return new DisplayOptions();
    }

    public static void displayImage(String url, ImageView view, DisplayOptions options) {
        if (options != null && options.placeholderRes != 0) {
            view.setImageResource(options.placeholderRes);
        }
        view.setTag(url);
        ExecutorHolder.getExecutor().execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                view.post(() -> {
                    // A later call for another URL owns the view now.
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.selnotro.atwork.oct.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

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

    // ---- options of the image loader (ImageLoader), for avatars and icons

    /**
     * defaultRes shows for no url and when the image can't be had; loadingRes (-1: none) while it
     * loads.
     */
    public static DisplayImageOptions getDefaultOptions(int defaultRes, int loadingRes) {
        return builder(defaultRes, loadingRes).build();
    }

    /** As getDefaultOptions, the image drawn as a circle. */
    public static DisplayImageOptions getCircleOptions(int defaultRes, int loadingRes) {
        return builder(defaultRes, loadingRes).displayer(new CircleBitmapDisplayer()).build();
    }

    /** As getDefaultOptions, the image drawn as it is. */
    public static DisplayImageOptions getRectOptions(int defaultRes, int loadingRes) {
        return getDefaultOptions(defaultRes, loadingRes);
    }

    public static DisplayImageOptions getUserAvatarOptions() {
        return getCircleOptions(R.mipmap.icon_default_photo, R.mipmap.icon_default_photo);
    }

    private static DisplayImageOptions.Builder builder(int defaultRes, int loadingRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        if (loadingRes > 0) {
            builder.showImageOnLoading(loadingRes);
        }
        return builder;
    }

    /** Shows the image at the url (or path) in the view through the image loader; the view remembers the url. */
    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        view.setTag(R.id.key_image_url, url);
        ImageLoader.loadImage(url, view, options);
    }

    /** Whether the view shows, or is loading, the image at this url. */
    public static boolean isSameImage(ImageView view, String url) {
        return null != url && url.equals(view.getTag(R.id.key_image_url));
    }

    /** Shows the drawable in the view, in place of any image loading into it. */
    public static void setImage(ImageView view, int resId) {
        view.setTag(R.id.key_image_url, null);
        ImageLoader.displayResource(view, resId);
    }

    public static void setDefaultImage(ImageView view, int resId) {
        setImage(view, resId);
    }

    /** The view's load is over: a result still on its way for it is dropped. */
    public static void finishLoading(ImageView view) {
        view.setTag(R.id.key_image_loading, null);
        view.setTag(null);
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

    /** The app's common settings on an options builder: images kept in memory and on disk. */
    public static DisplayImageOptions.Builder setupOptionsBuilder(DisplayImageOptions.Builder builder) {
        return builder.cacheInMemory(true).cacheOnDisk(true);
    }

    public static void displayResource(ImageView view, int resId) {
        setImage(view, resId);
    }

    /** Options for a chat image: a grey placeholder while it loads and when it can't be had. */
    public static DisplayImageOptions getDefaultImageOptions() {
        return getDefaultOptions(R.mipmap.loading_gray_holding, R.mipmap.loading_gray_holding);
    }
}

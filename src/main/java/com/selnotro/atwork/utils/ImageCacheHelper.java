package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Images shown through the image loader, with a record on each view of the image it holds, so
 * that a list row bound again with the same image does not load it again.
 */
public class ImageCacheHelper {

    /** What a load tells: the image, or that it could not be had. */
    public interface BitmapLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    /** Options that show resId while loading, for no image and when it fails. */
    public static DisplayImageOptions buildDisplayOptions(int resId) {
        return ImageLoader.getDefaultOptions(resId, resId);
    }

    public static void displayImage(String path, ImageView view, DisplayImageOptions options, BitmapLoadCallback callback) {
        ImageLoader.loadImage(path, view, options, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                callback.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed() {
                callback.onFail();
            }
        });
    }

    /** The address of the server's media file, for the signed-in user. */
    public static String getMediaUrl(String mediaId) {
        return String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(false), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(AppContextHolder.getAppContext()));
    }

    /**
     * Whether the view already holds (or is loading) this image; when it doesn't, the image is
     * recorded as the view's, for the load the caller starts now.
     */
    public static boolean isLoaded(ImageView view, String value) {
        if (null != value && value.equals(view.getTag(R.id.key_image_url))) {
            return true;
        }
        view.setTag(R.id.key_image_url, value);
        return false;
    }

    /** Forgets the image recorded on the view. */
    public static void clearLoadRecord(ImageView view) {
        view.setTag(R.id.key_image_url, null);
    }
}

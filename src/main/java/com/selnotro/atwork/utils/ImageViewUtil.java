/*
 * Static helpers for image views, with no shared state. They decode a bitmap from the app's
 * assets, find a mipmap resource id by name through reflection, and clip views to an inset oval or
 * a rounded rectangle through outline providers. They also set the scale type and can shrink a
 * view's height.
 */
package com.selnotro.atwork.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.scwang.smartrefresh.layout.c.b;
import com.w6s.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageViewUtil {


    /** An avatar or icon fills its view: the image is scaled to cover it. */
    public static void adjustImageView(ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * stickerName is a path inside the assets folder. A read error yields null, and the finally
     * block closes the stream whether or not decoding succeeded.
     */
    public static Bitmap loadAssetBitmap(String stickerName) {
        AssetManager am = AppContextHolder.getContext().getResources().getAssets();
        InputStream fis = null;
        Bitmap bm = null;
        try {
            fis = am.open(stickerName);
            bm = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            // the asset could not be read; the bitmap stays null
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bm == null) {
            return null;
        }
        return bm;
    }

    /**
     * Looks up a field of com.selnotro.atwork.R.mipmap by its exact name, without an extension.
     * Returns -1 for an empty name or an unknown field.
     */
    public static int getMipmapResourceId(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return -1;
        }

        Field field = null;
        int resId = 0;
        try {
            field = R.mipmap.class.getDeclaredField(resName);
            // Generated resource fields are static, so no instance is passed. Any lookup failure
            // falls through to -1.
            resId = field.getInt(null);
            return resId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void setCircleOutline(View view) {
        // The outline provider is set only on Lollipop and later. The oval is inset by b.b(2) on
        // every side of the view's current size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {

                    if (null != view) {
                        outline.setOval(b.b(2), b.b(2), (view.getWidth() - b.b(2)), (view.getHeight() - b.b(2)));
                    }
                }
            });


        }

        view.setClipToOutline(true);
    }

    public static void setViewHeight(final ImageView imageView, final int height) {
        // Only ever shrinks the view. A height equal to or larger than the current one changes
        // nothing, as does any call made before layout, while getHeight is still 0.
        if (height < imageView.getHeight()) {
            ViewUtil.setHeight(imageView, height);
        }
    }

    /**
     * The outline covers the view's full bounds, with corner radius b.b(radius).
     */
    public static void setRoundedOutline(View mBackgroundView, final float radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBackgroundView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {

                    if (null != view) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), b.b(radius));
                    }
                }
            });
        }

        mBackgroundView.setClipToOutline(true);
    }

    /** Shows an avatar round. */
    public static void applyAvatarStyle(ImageView imageView) {
        setCircleOutline(imageView);
        imageView.setClipToOutline(true);
    }
}

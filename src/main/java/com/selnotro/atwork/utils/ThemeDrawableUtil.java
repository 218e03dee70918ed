/*
 * Loads images for the current theme from the app's assets at theme/system/<theme
 * name>/<picName>.png. getThemeBitmap gets the current theme from ThemeManager and loads the asset
 * through ImageLoader. getScaledThemeDrawable wraps that bitmap, scaling it to a target height if
 * one is given. When no bitmap comes back, it falls back to a mipmap resource of the same name.
 * getThemeDrawable is the unscaled case and passes -1.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.theme.model.ThemeInfo;

import theme.skin.core.manager.ThemeManager;

public class ThemeDrawableUtil {

    @Nullable
    public static Drawable getThemeDrawable(Context context, String picName) {
        return getScaledThemeDrawable(context, picName, -1);
    }


    @Nullable
    public static Bitmap getThemeBitmap(String picName) {
        // With no current theme, the method returns null before any path is built.
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();

        if (null == themeInfo) {
            return null;
        }


        Bitmap bitmap = null;
        String imagePath = getThemeImagePath(picName, themeInfo, true);
        if (!StringUtils.isEmpty(imagePath)) {
            bitmap = ImageLoader.loadBitmap(imagePath, ImageLoader.getImageOptions(false, false, false));
        }
        return bitmap;
    }

    @NonNull
    public static String getThemeImagePath(String picName, ThemeInfo themeInfo, boolean needScheme) {
        String imagePathPrefix = "theme/system/" + themeInfo.name+ "/";
        String imagePath = imagePathPrefix + picName + ".png";
        if (needScheme) {
            imagePath = "assets://" + imagePath;
        }
        return imagePath;
    }


    @Nullable
    public static Drawable getScaledThemeDrawable(Context context, String picName, float targetHeightToGo) {
        Drawable drawable = null;
        Bitmap bitmap = getThemeBitmap(picName);
        if (null != bitmap) {
            // A target of -1 keeps the bitmap at its loaded size.
            if (-1 != targetHeightToGo) {
                int sourceHeight = bitmap.getHeight();
                int sourceWidth = bitmap.getWidth();
                Matrix matrix = new Matrix();
                // Uses the same factor on both axes, which keeps the aspect ratio. For example, a
                // 200 px tall, 300 px wide source with a target of 100 gives 0.5 and about 150 ×
                // 100. The division is done in float because the target is a float.
                float scaleHeight = targetHeightToGo/sourceHeight;
                matrix.postScale(scaleHeight,scaleHeight);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix,true);
            }

            drawable =  new BitmapDrawable(context.getResources(), bitmap);

        } else {
            //找不到图片
            int id = context.getResources().getIdentifier(picName, "mipmap", context.getPackageName());
            drawable = (BitmapDrawable) ContextCompat.getDrawable(context, id);
        }

        return drawable;

    }
}

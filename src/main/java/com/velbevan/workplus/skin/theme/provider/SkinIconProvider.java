/*
 * Contract for loading a named SkinResource with a context, and for supplying the skin's typeface
 * and named drawables.
 */
package com.velbevan.workplus.skin.theme.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import ui.color.res.SkinResource;

public interface SkinIconProvider {

    SkinResource loadResource(Context context, String name);

    Typeface getTypeface();

    Drawable getDrawable(String name);

}

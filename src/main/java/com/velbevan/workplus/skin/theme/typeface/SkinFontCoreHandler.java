package com.velbevan.workplus.skin.theme.typeface;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Contract for a holder of one skin font typeface, set and read through setTypeface and
 * getTypeface.
 */
public interface SkinFontCoreHandler {

    /**
     * init skin font
     * @param baseContext
     * original context instance
     */
    void init(Context baseContext);

    boolean isLoaded();

    void setTypeface(Typeface typeface);

    Typeface getTypeface();

}

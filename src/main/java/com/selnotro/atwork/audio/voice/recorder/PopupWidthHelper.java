/*
 * Raises a measured popup width to at least 230 dp in pixels, and otherwise returns it unchanged.
 */
package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

public final class PopupWidthHelper {

    public static final int atLeastMinWidth(int measuredWidth) {
        int min = DensityUtil.dpToPx(230.0F);
        if (min > measuredWidth) {
            measuredWidth = min;
        }
        return measuredWidth;
    }
}

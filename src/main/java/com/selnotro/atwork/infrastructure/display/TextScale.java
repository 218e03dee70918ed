/*
 * Returns the user's text size level from PersonalShareInfo, the custom level when a custom size
 * is set and the default level otherwise, and turns that level into a scale percentage.
 */
package com.selnotro.atwork.infrastructure.display;

import android.content.Context;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.w6s.AppContextHolder;

public final class TextScale {
    public static final int getTextSizeLevel() {
        Context app = AppContextHolder.getAppContext();

        if(PersonalShareInfo.getInstance().isCustomTextSize(app)) {
            return PersonalShareInfo.getInstance().getCustomTextSizeLevel(app);
        }

        return PersonalShareInfo.getInstance().getDefaultTextSizeLevel(app);
    }

    /**
     * Level 1 is 100 percent, every further level adds 10 percent.
     */
    public static final int getTextScalePercent() {
        int level = getTextSizeLevel();
        // The sum is computed as a double and truncated by the cast, so level 3 gives 100 + 2 *
        // 0.1 * 100 = 120.
        return (int) (100 + (level - 1)
                * 0.1 * 100);
    }
}

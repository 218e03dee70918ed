/*
 * Keeps theme-mode choices as bit flags in the stored theme flags: value 2 is the night-mode flag
 * and value 1 the system-mode flag. Every read and write fetches the current value from
 * PersonalShareInfo with the application context, so nothing is cached here. setFlags changes one
 * bit at a time by read-modify-write and leaves other bits intact.
 */
package com.velbevan.workplus.skin.theme.mode;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.w6s.AppContextHolder;

public final class ThemeModeHelper {


    public static final boolean isNightModeFlag() {
        return isFlagSet(2);
    }

    public static final boolean isSystemModeFlag() {
        return isFlagSet(1);
    }

    /**
     * True only when every bit of flag is set. For example, stored 3 with flag 2 gives 3 & 2 = 2,
     * true, while stored 1 gives 0, false. A flag of 0 is always true.
     */
    public static final boolean isFlagSet(int flag) {
        return flag == (flag & PersonalShareInfo.getInstance().getThemeModeFlags(AppContextHolder.getContext()));
    }

    /**
     * With the night flag set, the result follows the system dark mode; otherwise it equals the
     * system-mode flag.
     */
    public static final boolean isDarkTheme() {
        boolean isDarkTheme;
        if(isNightModeFlag()) {
            isDarkTheme = AppContextHolder.isDarkMode();

        } else {
            isDarkTheme = isSystemModeFlag();
        }
        return isDarkTheme;
    }

    private static final void addFlag(int flag) {
        // OR adds the bit without touching the others, for example stored 1 | 2 = 3.
        int flagSum = PersonalShareInfo.getInstance().getThemeModeFlags(AppContextHolder.getContext()) | flag;
        PersonalShareInfo.getInstance().setThemeModeFlags(AppContextHolder.getContext(), flagSum);
    }

    private static final void removeFlag(int flag) {
        // AND with the complement clears only this bit, for example stored 3 & ~2 = 1.
        int flagSum = PersonalShareInfo.getInstance().getThemeModeFlags(AppContextHolder.getContext()) & ~flag;
        PersonalShareInfo.getInstance().setThemeModeFlags(AppContextHolder.getContext(), flagSum);
    }

    /**
     * a null argument leaves the matching flag unchanged
     */
    public static final void setFlags(Boolean nightModeFlag, Boolean systemModeFlag) {
        if(nightModeFlag != null) {
            if(nightModeFlag) {
                addFlag(2);
            } else {
                removeFlag(2);
            }
        }

        if(systemModeFlag != null) {
            if(systemModeFlag) {
                addFlag(1);
            } else {
                removeFlag(1);
            }
        }
    }
}

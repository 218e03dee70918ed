/*
 * Turns the stored protect duration into display text. The duration is divided down to whole
 * minutes. Zero minutes shows the instantly string, and any other count fills the minutes_show
 * format.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

public final class DurationTextKt {
    public static final String getProtectDurationText() {
        // stored duration is in milliseconds, shown in minutes
        long duration = PersonalShareInfo.getInstance().getProtectDuration(AppContextHolder.getContext()) / 60000;
        return formatDurationMinutes(duration);
    }

    public static final String formatDurationMinutes(long minutes) {
        String str;
        if (0 == minutes) {
            str = BasicApplication.Companion.getResourceString(R.string.instantly);
        } else {
            str = BasicApplication.Companion.getResourceString(R.string.minutes_show, minutes);
        }
        return str;
    }
}

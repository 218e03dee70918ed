/*
 * Maps a server setting string to one of three modes, ignoring case, with DISABLED as the
 * fallback.
 */
package com.selnotro.atwork.infrastructure.model.domain;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.w6s.AppContextHolder;

public enum CommonUsingSetting {

    DISABLED,
    ENABLED,
    FORCE;


    /**
     * Null, empty or unknown strings yield DISABLED; the FORCE branch has its side effect on every
     * call that parses FORCE, not just the first.
     */
    public static CommonUsingSetting valueOfStr(String setting) {
        if("FORCE".equalsIgnoreCase(setting)) {
            // 重置本地保存的强制标记
            PersonalShareInfo.getInstance().setCommonUsingForced(AppContextHolder.getAppContext(), false);
            return CommonUsingSetting.FORCE;
        }

        if("ENABLED".equalsIgnoreCase(setting)) {
            return CommonUsingSetting.ENABLED;
        }

        return CommonUsingSetting.DISABLED;
    }
}

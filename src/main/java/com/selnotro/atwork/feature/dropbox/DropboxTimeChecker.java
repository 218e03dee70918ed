/*
 * Sorts a timestamp into one of three states relative to the offset-adjusted current time.
 */
package com.selnotro.atwork.feature.dropbox;

import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

public final class DropboxTimeChecker {
    // 计算时间的辅助类
    public static final int checkTimeState(long fileTime) {
        // 时间为一个非法值
        if (fileTime <= 0L || fileTime >= 9999999999999L) {
            return 1;
        }

        // Out-of-range values gave 1 above. A difference of zero or less gives -1, a later time
        // gives 0. For example, now + 5000 leaves 5000, which returns 0.
        long time = fileTime - DateTimeUtil.getCurrentTimeWithOffset();

        if (time <= 0L) return -1;
        else return 0;
    }
}

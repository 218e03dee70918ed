/*
 * The time zone lookup returns null for any context.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;
import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;

public class TimeZoneUtil {
    public static TsdkTimeZoneInfo getTimeZoneInfo(Context a0) { return null; }
}

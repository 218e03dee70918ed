/*
 * Checks whether the first of the app's own tasks has an activity of the given class on top,
 * comparing fully qualified class names. With no service or no tasks it answers false.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the app's foreground task shows an activity of a class. */
public class ActivityStackUtils {
    public static boolean isTopActivity(Class<?> activityClass, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getAppTasks().isEmpty()) {
            return false;
        }
        ActivityManager.RecentTaskInfo info = am.getAppTasks().get(0).getTaskInfo();
        return info.topActivity != null && info.topActivity.getClassName().equals(activityClass.getName());
    }
}

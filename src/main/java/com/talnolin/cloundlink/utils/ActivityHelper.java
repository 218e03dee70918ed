/*
 * Brings a task rooted at InvitedPointCallActivity or SponsorMeetingActivity back to the
 * foreground, and starts activities restricted to this app's own package. Both helpers are static
 * and keep no state between calls.
 */
package com.talnolin.cloundlink.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;

import java.util.List;

public final class ActivityHelper {

    /**
     * 确认当前界面不是 InvitedPointCallActivity 或 SponsorMeetingActivity 的时候
     * 检测正在运行的 Task 列表中是否有以它们为根的 Task
     * 如果有就把该 Task 调到前台
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void bringCallActivityToFront(Context context) {
        // Nothing happens when the given context is itself one of the two activities.
        if (!(context instanceof InvitedPointCallActivity || context instanceof SponsorMeetingActivity)) {
            ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
            // Integer.MAX_VALUE asks for every task the system will report; on newer platform
            // versions the list is limited to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < taskList.size(); i++) {
                // Matches only on the task's root activity, so a task where one of these
                // activities sits above a different root is not found. Every matching task is
                // moved, so with two matches the last one ends up on top.
                if (taskList.get(i).baseActivity.getClassName().equals(InvitedPointCallActivity.class.getName())
                        || taskList.get(i).baseActivity.getClassName().equals(SponsorMeetingActivity.class.getName())) {
                    // MOVE_TASK_WITH_HOME places the home screen behind the task, so leaving it
                    // returns to home.
                    am.moveTaskToFront(taskList.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    /**
     * 安全地启动 Activity
     */
    public static void startActivitySafely(Context context, @NonNull Intent intent) {
        try {
            AppLogger.logWithLocation("startActivity");
            // Restricting the intent to this app's package means only this app's components can
            // resolve it; the caller's intent is changed in place.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logWithLocation("startActivityActivityNotFoundException");
            e.printStackTrace();
        }
    }
}

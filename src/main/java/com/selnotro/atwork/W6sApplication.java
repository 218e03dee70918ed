/*
 * Application entry point that times and drives startup in the main process. attachBaseContext
 * records the start time only in the main process and then hands off to TaskRunner. onCreate stops
 * early in any other process; in the main process it checks for a database crash flag and then
 * runs TaskRunner's create tasks. The static fields hold process-wide state for the rest of the
 * app: the start time, the current network type, the installed app list, queued notice messages
 * and calendar notice dialogs. Exit requests either finish a login screen directly or go through
 * MainActivity's exit intent.
 */
package com.selnotro.atwork;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velbevan.workplus.android.application.W6sApplicationSubstitute;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.startup.task.TaskRunner;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.ProcessUtils;
import com.selnotro.atwork.modules.calendar.component.CalendarNoticeDialog;
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class W6sApplication extends W6sApplicationSubstitute {

    public static final String TAG = W6sApplication.class.getName();

    /**
     * Stays -1 in other processes because attachBaseContext sets it only in the main process; the
     * elapsed-time logs in onCreate measure from this value.
     */
    public static long sAppStartTime = -1L;
    public static NetworkBroadcastReceiver.NetWorkType sNetWorkType = null;

    public static List<String> sInstalledApps = null;

    private static List<String> mNoticeMessage = new ArrayList<>();
    private static List<CalendarNoticeDialog> calendarNoticePopDialogList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.log("[应用启动] Application attachBaseContext");

        if (ProcessUtils.isMainProcessEnsured(base)) {
            sAppStartTime = System.currentTimeMillis();
            LogUtil.log("[应用启动] Main Application attachBaseContext");
        }

        super.attachBaseContext(base);

        // Runs after super.attachBaseContext, so the base context is already attached when the
        // startup tasks receive this application.
        TaskRunner.onAttachBaseContext(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so whatever the superclass does in its onCreate still sees the
        // earlier value.
        BasicApplication.sIsDebug = false;

        // Secondary processes return here and get no database check and no create tasks.
        if (!ProcessUtils.isMainProcessEnsured(AppContextHolder.getCtxApp())) {
            return;
        }


        LogUtil.log("[应用启动] Application 从 attachBaseContext 到 onCreate 开始 -> 耗时: " + (System.currentTimeMillis() - sAppStartTime));

        LogUtil.log("[应用启动] Application onCreate isMainProcessEnsured(W6sKt.getCtxApp()) : " + ProcessUtils.isMainProcessEnsured(AppContextHolder.getCtxApp()));


        // Runs before TaskRunner's create tasks, so a flagged database is wiped before those tasks
        // start.
        checkDb();

        TaskRunner.onApplicationCreate(this);

        LogUtil2.log("[应用启动]", "[应用启动] 统计总时长 Application onCreate  耗时 : " + (System.currentTimeMillis() - sAppStartTime));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ProcessUtils.isMainProcessEnsured(AppContextHolder.getCtxApp())) {
            return;
        }

        LoginUserLoader.handleConfigurationChanged();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void clearDatabases() {

        // Builds the path from the app's data directory plus /databases and removes that whole directory.
        File dbDirectory = new File(getApplication().getApplicationContext().getApplicationInfo().dataDir, "databases");
        FileUtil.deleteFile(dbDirectory, true);
    }

    /**
     * Clears all databases when a crash flag file was left behind by a database failure.
     */
    private void checkDb() {
        String dbFilePath = AppStorageConfig.getInstance().getDbPath();
        File dbFile = new File(dbFilePath + File.separator + "DB_CRASH_FLAT.txt");
        if (dbFile.exists()) {
            ToastUtil.showToast(R.string.check_db_crash_by_exception);
            // The flag is deleted before the wipe, so one flag file causes one wipe instead of a
            // wipe on every launch.
            dbFile.delete();
            // The stored database version is reset to 0 together with the wipe, so the recorded
            // version matches the now-empty databases.
            PersonalShareInfo.getInstance().setDbVersion(this, 0);
            clearDatabases();
        }
    }

    @Override
    public void exitApp(boolean loginOut) {
        exitAll(getApplication().getApplicationContext(), loginOut);
    }

    /**
     * A login activity context is just finished; any other context starts MainActivity's exit
     * intent, which carries the loginOut flag.
     */
    public static void exitAll(Context context, boolean loginOut) {
        if (context instanceof BasicLoginActivity) {
            ((BasicLoginActivity) context).finish();
            return;
        }

        Intent intent = MainActivity.getExitIntent(context, loginOut);
        context.startActivity(intent);
    }

    /**
     * Scans the running processes for the one named after the package and returns true only if its
     * importance is IMPORTANCE_BACKGROUND; any other importance, or no matching process, gives
     * false.
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getCtxApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(AppContextHolder.getCtxApp().getPackageName())) {
                boolean isBackground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                return isBackground;
            }
        }
        return false;
    }

    /**
     * Returns the shared list itself, not a copy, so holders see later additions and clears.
     */
    public static List<String> getNoticeMessage() {
        return W6sApplication.mNoticeMessage;
    }

    /**
     * Appends rather than replaces; duplicates are kept, and the list only empties through
     * clearNoticeMessage.
     */
    public static void setNoticeMessage(String message) {
        W6sApplication.mNoticeMessage.add(message);
    }

    public static void clearNoticeMessage() {
        W6sApplication.mNoticeMessage.clear();
    }

    /**
     * Hands out the shared list itself, so any change made through it is seen by every other
     * holder.
     */
    public static List<CalendarNoticeDialog> getCalendarNoticePopDialogList() {
        return W6sApplication.calendarNoticePopDialogList;
    }

    public Application getApplication() {
        return this;
    }

}

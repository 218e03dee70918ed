/*
 * Device and app-state queries: attached audio outputs, the Bluetooth headset profile state, and
 * whether an activity sits in the app's tasks. It also sets the full-screen window flag, checks
 * integer strings and restarts into MainActivityV2 on a cleared task. The audio checks use
 * App.getContext, while the task checks use the context passed in.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.modulev2.MainActivityV2;

import java.util.List;

public class DeviceUtils {
    /**
     * 检查是否连接耳机或蓝牙耳机
     *
     * @return
     */
    public static boolean isHeadsetOrBluetoothConnected() {
        AudioManager audioManager = ((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE));
        // The result is true as soon as one output has one of the four listed types; an empty
        // device array gives false.
        AudioDeviceInfo[] adis = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo adi : adis) {
            int type = adi.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否连接耳机
     *
     * @return
     */
    public static boolean isWiredHeadsetConnected() {
        AudioManager audioManager = ((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE));
        AudioDeviceInfo[] adis = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo adi : adis) {
            int type = adi.getType();
            // Only the two wired types count, so a Bluetooth-only setup is false here but true in
            // isHeadsetOrBluetoothConnected.
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全屏显示，隐藏状态栏
     * @param activity
     */
    public static void setLayoutNoLimits(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The OR keeps any flags already set; only FLAG_FULLSCREEN is added and nothing is
        // cleared.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 判断Activity是否处于Top栈
     * @param cls
     * @param context
     * @return
     */
    public static boolean isTopActivity(Class cls, Context context) {
        // A null class is never reported as on top.
        if (cls==null){
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks!=null && appTasks.size()>0){
            // Only the first entry of getAppTasks is inspected, compared by fully qualified class
            // name.
            android.content.ComponentName top = appTasks.get(0).getTaskInfo().topActivity;
            return top != null && top.getClassName().equals(cls.getName());
        }
        // With no tasks, the answer is true.
        return true;
    }

    /**
     * 蓝牙耳机是否连接或正在连接
     */
   public static boolean isBluetoothProfileConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        // A disabled adapter gives false. When enabled, both CONNECTED and CONNECTING on the
        // HEADSET profile count.
        if (bluetoothAdapter.isEnabled()){
            int state = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            return state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        try {
            // Integer.valueOf accepts only a decimal int in range with an optional sign: "42" and
            // "-7" pass, while "1.5", " 3", "2147483648" and null fail.
            Integer.valueOf(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void goToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivityV2.class);
        // CLEAR_TASK empties the task MainActivityV2 joins before starting it, leaving it as that
        // task's only activity. NEW_TASK also lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ContextCompat.startActivity(context, intent, null);
    }

    /** Whether an activity of this class is in one of the app's tasks (at its top or its base). */
    public static boolean isActivityRunning(Class<?> activityClass, Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Unlike isTopActivity, every app task is checked, and both its top and base activity are
        // compared.
        for (android.app.ActivityManager.AppTask task : am.getAppTasks()) {
            android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.topActivity != null && info.topActivity.getClassName().equals(activityClass.getName()))
                    || (info.baseActivity != null && info.baseActivity.getClassName().equals(activityClass.getName()))) {
                return true;
            }
        }
        return false;
    }
}

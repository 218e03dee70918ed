/*
 * Small device helpers: opening the dialer, copying text to the clipboard with a confirmation
 * toast, reading the time zone, and checking the phone call state. Those without a Context
 * parameter use the application context from App.
 */
package com.talnolin.cloundlink.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.common.utils.ToastUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class DeviceUtils {

    /**
     * 直接调起拨打电话界面
     * @param phoneNumber 电话号码
     */
    public static void dial(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 复制至剪切板
     */
    public static void copyToClipboard(String text) {
        // 获取剪贴板管理器
        ClipboardManager clipboardManager = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个包含文本的 ClipData 对象
        ClipData plainTextClip = ClipData.newPlainText("Label", text);
        // 将 ClipData 设置为剪贴板的主要剪辑
        clipboardManager.setPrimaryClip(plainTextClip);
        // The toast shows a fixed resource string, not the copied text.
        ToastUtils.show(App.getContext().getResources().getString(R.string.cloudLink_meeting_copyToClipboard));
    }

    /**
     * 获取设备当前时区表示的ID，格式为"Asia/Shanghai"
     */
    public static String getTimeZoneId() {
        // Calendar.getInstance uses the default zone, so this gives the same ID as
        // TimeZone.getDefault.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        return timeZone.getID();
    }

    /**
     * 获取设备当前时区跟零时区差值毫秒数
     */
    public static int getTimeZoneOffset() {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // getRawOffset leaves out daylight saving: a UTC+8 zone gives 28800000 on any date.
        return timeZone.getRawOffset();
    }

    /**
     * 是否正在来电响铃或通话中
     * @return 来电响铃或通话中返回 true，否则返回 false
     */
    public static boolean isInCall(){
        TelephonyManager TM = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as in a call; only the idle state returns false.
        if ((TelephonyManager.CALL_STATE_RINGING == TM.getCallState())
                || (TelephonyManager.CALL_STATE_OFFHOOK == TM.getCallState())){
            return true;
        }
        return false;
    }

    public static String getDeviceId(LoginActivityV2 a0) { return null; }
}

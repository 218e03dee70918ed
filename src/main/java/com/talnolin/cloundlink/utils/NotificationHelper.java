package com.talnolin.cloundlink.utils;

import com.talnolin.cloundlink.service.MinimizeService;

import android.content.Context;
import com.talnolin.cloundlink.modulev2.MainActivityV2;
import com.talnolin.cloundlink.modulev2.base.BasePermissionActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;

public class NotificationHelper {
    public static void openNotificationSettings(BasePermissionActivityV2 a0) {}
    public static void openAppDetailsSettings(BasePermissionActivityV2 a0) {}
    public static void cancelAllIfEnabled(BaseMvpActivityV2<P> a0) {}
    public static void init(Context a0) {}
    public static void areNotificationsEnabled(MainActivityV2 a0) {}
    public static void createBaseBuilder(MinimizeService a0, String a1, String a2, String a3) {}
}

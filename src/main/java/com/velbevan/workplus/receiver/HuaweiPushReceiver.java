/*
 * Receives Huawei push callbacks. onNewToken stores each non-empty token in the app settings using
 * the application context. onMessageReceived returns early on a null message.
 */
package com.velbevan.workplus.receiver;

import android.text.TextUtils;
import android.util.Log;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.w6s.AppContextHolder;

/**
 * accept huawei push event
 */
public final class HuaweiPushReceiver extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        // Null or empty tokens are dropped, so any previously stored token stays in place.
        if(!TextUtils.isEmpty(token)) {
            Log.i("HMS", "push token received");
            AppSettings.setPushToken(AppContextHolder.getContext(), token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage == null) {
            return;
        }

        remoteMessage.getNotification();
    }
}

/*
 * Receives vivo push callbacks. A clicked notification is ignored, and a new registration id is
 * only logged at error level, without the id itself.
 */
package com.velbevan.workplus.receiver;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public final class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(final Context context, final UPSNotificationMessage upsNotificationMessage) {

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.e("vivo", "vivo regId received");
    }
}

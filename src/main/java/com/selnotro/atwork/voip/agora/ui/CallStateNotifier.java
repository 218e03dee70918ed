package com.selnotro.atwork.voip.agora.ui;

import com.selnotro.atwork.manager.VoipCallNotifier;
import com.w6s.AppContextHolder;

/** Tells the device of the running call's state: a connected call shows as an ongoing notification. */
public class CallStateNotifier {

    public static void onCallConnected() {
        VoipCallNotifier.getInstance().showCallNotification(AppContextHolder.getAppContext(), -1);
    }
}

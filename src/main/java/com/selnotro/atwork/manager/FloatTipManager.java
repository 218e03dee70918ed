/*
 * Holds process-wide state for a floating tip, namely whether it is shown and a count of hide
 * requests, and sends a local broadcast when the shown flag changes.
 */
package com.selnotro.atwork.manager;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

public final class FloatTipManager {

    public static final FloatTipManager INSTANCE = new FloatTipManager();

    private FloatTipManager() {

    }

    private boolean floatTipShown = false;

    private int refreshCount = 0;

    public final void incrementRefreshCount() {
        refreshCount += 1;
    }

    public final int getRefreshCount() {
        return refreshCount;
    }

    /**
     * Sets the flag directly from KeyboardUtils without broadcasting, unlike setFloatTipShown.
     */
    public final void refreshFloatTipState() {
        floatTipShown = KeyboardUtils.isFloatTipAllowed(AppContextHolder.getAppContext());
    }

    public final boolean isFloatTipShown() {
        return floatTipShown;
    }

    public final void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(new Intent("ACTION_REFRESH_FLOAT_UPDATE_TIP_VIEW"));
    }

    /**
     * Every false request bumps the counter even when the tip is already hidden, but the broadcast
     * goes out only on a real change, so repeating the same value sends nothing.
     */
    public final void setFloatTipShown(boolean newIsShown) {
        if (!newIsShown) {
            INSTANCE.incrementRefreshCount();
        }

        if (floatTipShown == newIsShown) {
            return;
        }

        floatTipShown = newIsShown;
        sendRefreshBroadcast();
    }
}

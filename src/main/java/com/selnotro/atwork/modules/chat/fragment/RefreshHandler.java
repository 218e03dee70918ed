/*
 * Handler created by FavoriteCallback. It ignores the message contents and uses that callback's
 * flag and fragment to decide whether to toggle select mode.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final FavoriteCallback callback;

    RefreshHandler(FavoriteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback.skipToggle) return;
        callback.fragment.toggleSelectMode();
    }

}

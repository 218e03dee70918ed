package com.selnotro.atwork.modules.chat.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.w6s.AppContextHolder;

/**
 * The base of the chat screens. A voice that starts or is cut off by another is told to them by an in-process
 * broadcast, so the open chat can mark the playing message and keep the screen on.
 */
public abstract class BaseChatFragment extends Fragment {

    public static final String ACTION_VOICE_PLAY_START = "ACTION_VOICE_PLAY_START";

    public static final String ACTION_VOICE_PLAY_CANCEL = "ACTION_VOICE_PLAY_CANCEL";

    public static void onVoicePlayStart() {
        send(ACTION_VOICE_PLAY_START);
    }

    public static void onVoicePlayCancel() {
        send(ACTION_VOICE_PLAY_CANCEL);
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).sendBroadcast(new Intent(action));
    }
}

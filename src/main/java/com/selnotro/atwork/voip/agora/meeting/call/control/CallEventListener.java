package com.selnotro.atwork.voip.agora.meeting.call.control;

import com.selnotro.atwork.infrastructure.model.voip.CallState;

/** The Agora call screen, as the running call tells it what changed. */
public interface CallEventListener {
    void onCallStateChanged(CallState state);

    /** The call's time while talking. */
    void onCallTimeChanged(long second);

    void showToast(String msg);

    /** The members or their audio and video changed. */
    void refreshUi();
}

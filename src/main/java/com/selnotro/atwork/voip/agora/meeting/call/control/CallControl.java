package com.selnotro.atwork.voip.agora.meeting.call.control;

/** What the Agora call screen asks of the running call. */
public interface CallControl {
    /** The ringing and vibration stop. */
    void stopRing();

    /** The one called takes the call. */
    void accept();

    /** More members are asked into the call. */
    void invite();

    /** The one calling gives up before an answer. */
    void cancelCall();

    /** The call goes on in a small floating window. */
    void showFloatWindow();
}

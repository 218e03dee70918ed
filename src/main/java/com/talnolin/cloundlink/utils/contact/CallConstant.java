package com.talnolin.cloundlink.utils.contact;

/** The call module's kinds: what CallSessionManager tells its listener, and a call session's state. */
public class CallConstant {

    public enum CallEvent {
        CALL_COMING, CALL_GOING, CALL_CONNECTED, CALL_ENDED, CALL_ENDED_FAILED, RTP_CREATED, OPEN_VIDEO, CLOSE_VIDEO,
        RECEIVED_REMOTE_ADD_VIDEO_REQUEST, REMOTE_REFUSE_ADD_VIDEO_SREQUEST, ADD_LOCAL_VIEW, DEL_LOCAL_VIEW,
        DEVICE_CHANGED, REFRESH_ROUTE, PLAY_RING_BACK_TONE
    }

    public enum CallStatus {
        IDLE, AUDIO_CALLING, VIDEO_CALLING
    }
}

/*
 * Holds the microphone's muted flag, which isMuted and its alias isMute both read, and passes call
 * events on as broadcasts. onEvent maps each event through actionOf and sends the action with the
 * data through BroadcastManager. It does nothing for events the switch does not list. No event
 * handled here changes the muted flag.
 */
package com.talnolin.cloundlink.meeting.conf.audio;

import com.talnolin.cloundlink.logic.call.listener.CallEventListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.contact.CallConstant;

/**
 * The microphone's muted state, and CallSessionManager's listener: each call event goes on as the broadcast that
 * the call screens listen to, with its call details. RTP_CREATED and PLAY_RING_BACK_TONE have no listener.
 */
public class AudioState implements CallEventListener {
    /**
     * Created when the class loads and shared by every caller, so one muted flag serves the whole
     * process.
     */
    private static final AudioState INSTANCE = new AudioState();

    /**
     * Starts false and changes only through setMuted.
     */
    private boolean muted;

    public static AudioState getInstance() {
        return INSTANCE;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isMute() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void onEvent(CallConstant.CallEvent event, Object data) {
        String action = actionOf(event);
        if (action != null) {
            BroadcastManager.getInstance().send(action, data);
        }
    }

    /**
     * A null event makes the switch throw NullPointerException. ADD_LOCAL_VIEW and DEL_LOCAL_VIEW
     * share addlocalview, so the action alone does not tell an add from a delete.
     * CALL_ENDED_FAILED and RECEIVED_REMOTE_ADD_VIDEO_REQUEST reuse actions that CallDataProvider
     * also sends.
     */
    static String actionOf(CallConstant.CallEvent event) {
        switch (event) {
            case CALL_COMING:
                return "com.talnolin.cloundlink.call.call_coming";
            case CALL_GOING:
                return "com.talnolin.cloundlink.call.call_going";
            case CALL_CONNECTED:
                return "com.talnolin.cloundlink.call.call_connected";
            case CALL_ENDED:
                return "com.talnolin.cloundlink.call.end";
            case CALL_ENDED_FAILED:
                return "com.talnolin.cloundlink.conf.conf_call_failed";
            case OPEN_VIDEO:
                return "com.talnolin.cloundlink.conf.openvideo";
            case CLOSE_VIDEO:
                return "com.talnolin.cloundlink.call.videoswitchaudio";
            case RECEIVED_REMOTE_ADD_VIDEO_REQUEST:
                return "com.talnolin.cloundlink.call.upgrade";
            case REMOTE_REFUSE_ADD_VIDEO_SREQUEST:
                return "com.talnolin.cloundlink.RefuseOpenVideo";
            case ADD_LOCAL_VIEW:
                return "com.talnolin.cloundlink.call.addlocalview";
            case DEL_LOCAL_VIEW:
                return "com.talnolin.cloundlink.call.addlocalview";
            case DEVICE_CHANGED:
                return "com.talnolin.cloundlink.call.devices.status.change";
            case REFRESH_ROUTE:
                return "com.talnolin.cloundlink.call.route.change";
            default:
                return null;
        }
    }
}

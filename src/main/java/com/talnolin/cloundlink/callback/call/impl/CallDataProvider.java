/*
 * Turns conference events into app broadcasts, and opens the meeting screen after a successful
 * join. onConfEvent first maps the event to an action string through actionOf and, when there is
 * one, sends it with the event's data through BroadcastManager. Only then, and only for the two
 * join-success events, does it cast the data to TsdkConference and build the screen Intent in
 * openMeeting. Several events share one action, so a receiver cannot tell those events apart by
 * the action alone.
 */
package com.talnolin.cloundlink.callback.call.impl;

import android.content.Intent;

import com.huawei.ecterminalsdk.models.conference.TsdkConference;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.sdk.conf.callback.ConfEventListener;
import com.talnolin.cloundlink.utils.ActivityHelper;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

/**
 * ConferenceManager's listener: each conference event goes on as the broadcast that the meeting screens listen to,
 * with its result or data. Events that no screen listens to go nowhere. A joined meeting opens its screen.
 */
public class CallDataProvider implements ConfEventListener {
    /**
     * Created eagerly when the class loads. The class has no instance fields, so the shared
     * instance carries no state between events.
     */
    private static final CallDataProvider INSTANCE = new CallDataProvider();

    public static CallDataProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void onConfEvent(ConfConstant.CONF_EVENT event, Object data) {
        // actionOf returns null for every event outside its switch, and those events are not
        // broadcast.
        String action = actionOf(event);
        if (action != null) {
            // The broadcast is sent before openMeeting starts any screen.
            BroadcastManager.getInstance().send(action, data);
        }
        // For these two events the data must be a TsdkConference, or the cast throws
        // ClassCastException. A null conference reaches getConfId only in the voice branch, where
        // it throws NullPointerException.
        if (event == ConfConstant.CONF_EVENT.JOIN_VOICE_CONF_SUCCESS || event == ConfConstant.CONF_EVENT.JOIN_VIDEO_CONF_SUCCESS) {
            openMeeting(event, (TsdkConference) data);
        }
    }

    /**
     * A voice meeting's screen is the call screen as a conference joined by its id (type 10: its title bar then takes
     * the meeting's base info); a video meeting's is the video meeting screen, as a connected conference.
     */
    private static void openMeeting(ConfConstant.CONF_EVENT event, TsdkConference conference) {
        Intent intent;
        if (event == ConfConstant.CONF_EVENT.JOIN_VOICE_CONF_SUCCESS) {
            intent = new Intent(App.getContext(), InvitedPointCallActivity.class);
            intent.putExtra("VOICE_JOIN_TYPE", 10);
            // The same conference id goes under both "id" and "conf_id", so a screen reading
            // either key finds it.
            intent.putExtra("id", conference.getConfId());
            intent.putExtra("conf_id", conference.getConfId());
        } else {
            // The video branch does not read the conference object, so this Intent carries no
            // conference id.
            intent = new Intent(App.getContext(), SponsorMeetingActivity.class);
            intent.putExtra("isConf", true);
            intent.putExtra("isConfConnect", true);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        // Adding it covers whatever App.getContext() returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityHelper.startActivitySafely(App.getContext(), intent);
    }

    /**
     * Static and package-private, so the mapping can be checked without an instance. A null event
     * makes the switch throw NullPointerException. Some pairs share an action: both join successes
     * map to confcallconnected, hand-up and cancel-hand-up to handupresult, and lock and unlock to
     * evt_meeting_lock.
     */
    static String actionOf(ConfConstant.CONF_EVENT event) {
        switch (event) {
            case BOOK_CONF_SUCCESS:
                return "com.talnolin.cloundlink.conf.bookconfresult";
            case BOOK_CONF_FAILED:
                return "com.talnolin.cloundlink.conf.bookconffail";
            case JOIN_VOICE_CONF_SUCCESS:
                return "com.talnolin.cloundlink.conf.confcallconnected";
            case JOIN_VIDEO_CONF_SUCCESS:
                return "com.talnolin.cloundlink.conf.confcallconnected";
            // AudioState maps CALL_ENDED_FAILED to this same action, so a receiver of
            // conf_call_failed hears both failed conference joins and failed call ends.
            case JOIN_CONF_FAILED:
                return "com.talnolin.cloundlink.conf.conf_call_failed";
            case QUERY_CONF_LIST_SUCCESS:
                return "com.talnolin.cloundlink.conf.getconflistresult";
            case QUERY_CONF_LIST_FAILED:
                return "com.talnolin.cloundlink.conf.get_conf_list_failed";
            case QUERY_CONF_LIST_NULL:
                return "com.talnolin.cloundlink.conf.get_conf_list_null";
            case ADD_ATTENDEE_RESULT:
                return "com.talnolin.cloundlink.conf.addattendeeresult";
            case DEL_ATTENDEE_RESULT:
                return "com.talnolin.cloundlink.conf.delattendeeresult";
            case MUTE_CONF_RESULT:
                return "com.talnolin.cloundlink.conf.muteconfresult";
            case UN_MUTE_CONF_RESULT:
                return "com.talnolin.cloundlink.conf.unmuteconfresult";
            case HAND_UP_RESULT:
                return "com.talnolin.cloundlink.conf.handupresult";
            case CANCEL_HAND_UP_RESULT:
                return "com.talnolin.cloundlink.conf.handupresult";
            case POSTPONE_CONF_RESULT:
                return "com.talnolin.cloundlink.conf.postponeconfresult";
            case REQUEST_CHAIRMAN_RESULT:
                return "com.talnolin.cloundlink.conf.requestchairmanresult";
            case RELEASE_CHAIRMAN_RESULT:
                return "com.talnolin.cloundlink.conf.releasechairmanresult";
            case SPEAKER_LIST_IND:
                return "com.talnolin.cloundlink.conf.speakerlistind";
            case WATCH_ATTENDEE_RESULT:
                return "com.talnolin.cloundlink.conf.watchattendeeconfresult";
            case GET_VMR_LIST_FAILED:
                return "com.talnolin.cloundlink.conf.getvmrlistresult";
            case UPDATE_VMR_SUCCEED:
                return "com.talnolin.cloundlink.conf.updateVmrSucceed";
            case GET_TEMP_USER_RESULT:
                return "com.talnolin.cloundlink.conf.gettempuserresult";
            case AUX_DATA_SEND:
                return "com.talnolin.cloundlink.conf.auxdatasend";
            case AUX_DATA_FAILED:
                return "com.talnolin.cloundlink.conf.auxdatafailed";
            case AUX_DATA_STATE:
                return "com.talnolin.cloundlink.conf.dateconferenceauxdatastate";
            case BAND_WATCH:
                return "com.talnolin.cloundlink.bandChangedWatch";
            case CHANGE_SC:
                return "com.talnolin.cloundlink.change_sc";
            case SCCHANGEREFRESH:
                return "com.talnolin.cloundlink.scchangerefresh";
            case HAS_HANDUP_MEMBER:
                return "com.talnolin.cloundlink.has_handup_member";
            case MUTESUCCESS_AND_UPDATEUI:
                return "com.talnolin.cloundlink.mutesuccessandupdateui";
            case NEED_UPDATE_STATE:
                return "com.talnolin.cloundlink.need_update_mute_state";
            case GET_SUBJECT_SUCCEED:
                return "com.talnolin.cloundlink.meeting_get_subject";
            case QUERY_CONF_PWD:
                return "com.talnolin.cloundlink.query_conf_pwd";
            case VERIFY_CONF_PWD:
                return "com.talnolin.cloundlink.verify_conf_pwd";
            case CONF_SUBTITLE_SWITCH:
                return "com.talnolin.cloundlink.evt_meeting_subtitle_switch";
            case STATE_UPDATE:
                return "com.talnolin.cloundlink.conf.confstateupdate";
            // A call moved into a conference gets its own action, separate from confcallconnected,
            // and does not open a screen here.
            case CALL_TRANSFER_TO_CONFERENCE:
                return "com.talnolin.cloundlink.joinconfsuccess";
            // AudioState sends this same action for RECEIVED_REMOTE_ADD_VIDEO_REQUEST, so its
            // receivers hear both call and conference events.
            case UPGRADE_CONF_RESULT:
                return "com.talnolin.cloundlink.call.upgrade";
            case REQUEST_PRESENTER_RESULT:
                return "com.talnolin.cloundlink.conf.option.successs";
            case LOCK_CONF_RESULT:
                return "com.talnolin.cloundlink.evt_meeting_lock";
            case UN_LOCK_CONF_RESULT:
                return "com.talnolin.cloundlink.evt_meeting_lock";
            default:
                return null;
        }
    }
}

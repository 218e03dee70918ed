package com.talnolin.cloundlink.meeting.conf.view;

import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.utils.Constant;

import java.util.List;

/**
 * The in-meeting screen (InvitedPointCallActivity) as the conference presenters see it. updateView takes a state
 * code ("what": 10 and 13 mute, 12 connected, 14 and 15 a point-to-point call, 22 the camera, 200 and 201 a
 * phone call) with its flag and data. The presenters' other names for the same calls hand on to the screen's.
 */
public interface ConfView {
    void updateView(int what, boolean isShow, Object data);

    void notifyParticipantEvent(Constant.ParticipantEvent event, String eventName, int data);

    void showTimePicker();

    void showToast(String message);

    void showMessage(int messageRes);

    void setControlBarVisible(boolean visible);

    void closeActivity();

    void onCallEnded();

    void notifyReady();

    void onMembersUpdated(List<Member> members);

    void onConfUpdated();

    void onAttendeesChanged();

    void onStatusHint(int hint);

    void onRecordStateChanged();

    default void onConfEvent(int what, boolean isShow, Object data) {
        updateView(what, isShow, data);
    }

    default void onCallStatusChanged(int what, boolean isShow, String data) {
        updateView(what, isShow, data);
    }

    default void onParticipantEvent(Constant.ParticipantEvent event, String eventName, int data) {
        notifyParticipantEvent(event, eventName, data);
    }

    default void showToast(int messageRes) {
        showMessage(messageRes);
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void exitConfPage() {
        closeActivity();
    }

    default void refreshConfInfo() {
        onConfUpdated();
    }

    default void refreshMembers(List<Member> members) {
        onMembersUpdated(members);
    }

    default void loadMembers() {
        onAttendeesChanged();
    }

    /** The screen keeps its own audio route button; it shows nothing for the presenter's change. */
    default void updateAudioRoute(boolean speakerOn) {
    }

    default void onShareStarted() {
        onStatusHint(0);
    }

    default void onShareFailed(int result) {
        onStatusHint(result);
    }
}

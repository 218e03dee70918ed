/*
 * Callbacks for the in-meeting detail screen: members and attendees, speakers, host, duration,
 * recording and mute-all state, and dialogs or sheets the presenter builds.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.ecterminalsdk.base.TsdkConfSpeaker;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.view.ParticipantBottomSheet;

import java.util.List;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface MeetingDetailView extends SettingsView {

    void showLoading();

    void showTitle(String confName);

    void setMuteAll(boolean isAllMute);

    void showMembers(List<Member> members);

    void showAttendees(List<Member> notSelfMembers);

    /**
     * Receives a participant event together with the current active speaker and a subject count.
     */
    void showParticipantEvent(Constant.ParticipantEvent ungrabbed, String currentActiveSpeaker, int subjectCount);

    void showCount(int memberSize);

    void showSelection(String[] subject, boolean active_speaker);

    void showDuration(Long s);

    /**
     * The presenter builds the sheet and the dialog data, and the view only shows them.
     */
    void showSheet(BottomSheetDialog sheet);

    void showHost(String owner);

    void showSpeakerHint();

    void showDialog(ParticipantBottomSheet dataBuilder);

    /**
     * Speakers arrive with a count of loud-speaking reports received.
     */
    void showSpeakers(List<TsdkConfSpeaker> speakers, int receiveLoudTimes);

    void setRecording(boolean isRecording);

    void finish();
}

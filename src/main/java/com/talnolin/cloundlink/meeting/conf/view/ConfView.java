package com.talnolin.cloundlink.meeting.conf.view;

import com.talnolin.cloundlink.bean.meeting.CallInfo;
import com.talnolin.cloundlink.bean.meeting.Member;
import java.util.List;

public interface ConfView {
    void onShareFailed(int a0);
    void refreshMembers(List<Member> a0);
    void refreshConfInfo();
    void onConfEvent(int a0, boolean a1, Object a2);
    void onCallEnded();
    void onConfEvent(int a0, boolean a1, CallInfo a2);
    void onShareStarted();
    void onParticipantEvent(ParticipantEvent a0, String a1, int a2);
    void exitConfPage();
    void onConfEvent(int a0, String a1, String a2);
    void showToast(Runnable a0);
    void onConfEvent(int a0, boolean a1, String a2);
    void loadMembers();
    void showToast(Runnable a0);
    void showToast(Runnable a0);
    void onCallStatusChanged(int a0, boolean a1, String a2);
    void updateAudioRoute(boolean a0);
    void showMessage(String a0);
}

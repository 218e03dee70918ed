package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

public class SponsorMeetingActivity extends androidx.appcompat.app.AppCompatActivity {
    private String localVideoContainer;
    public String getLocalVideoContainer() { return localVideoContainer; }
    private String watchMember;
    public String getWatchMember() { return watchMember; }
    public void refreshBottomLabel() {}
    private boolean enableFlag;
    public void setEnableFlag(boolean enableFlag) { this.enableFlag = enableFlag; }
    private boolean subtitleVisible;
    public void setSubtitleVisible(boolean subtitleVisible) { this.subtitleVisible = subtitleVisible; }
    public void openParticipants(boolean a0) {}
    public boolean isEnableFlag() { return enableFlag; }
    public boolean isSubtitleVisible() { return subtitleVisible; }
}

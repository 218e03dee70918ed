package com.talnolin.cloundlink.modulev2.ui.controller.e;

import android.view.ViewGroup;

/**
 * View contract for the meeting title bar, including its timer, title text and visibility.
 */
public interface MeetingTitleView {
    void attachToParent(ViewGroup parent);
    void updateTitleStyle(int callStatus, boolean isVideo);
    void setTitleInfoVisibility(int value);
    void setMinutes(String value);
    void setSeconds(String value);
    void setEnabledMinBtn(boolean value);
    void setMeetingName(String value);
    void setExitText(String value);
    void setTimer(String timer);
    void showTitle();
    void hideTitle();
    void setOldTime(long time);
    void startTimer();
    void stopTimer();
    void onDestroy();

    void setTitleVisibility(int visibility);
    void resetTitle();
    int getTitleVisibility();
    String getHours();
    String getMinutes();
    String getSeconds();
    String getMeetingId();
    String getMeetingName();
    void setTitleClickListener(TitleListener listener);
    /**
     * Click and time callbacks; onTimeUpdated passes its three parts as separate ints.
     */
    interface TitleListener{
        void onMinimizeClick();
        void onBackClick();
        void onTitleClick();
        void onTimeUpdated(int h, int mi, int sec);
    }
}

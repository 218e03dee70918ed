/*
 * Contract for the call screen's title bar: it attaches to a parent, shows meeting name, id,
 * participant count and a call timer, and reports clicks and time ticks through TitleListener.
 * Several default methods are aliases over abstract setters, so an implementation gets them by
 * providing those setters.
 */
package com.talnolin.cloundlink.modulev2.ui.controller.e;

import android.view.ViewGroup;

public interface MeetingTitleView {
    void attachToParent(ViewGroup parent);
    void updateTitleStyle(int callStatus, boolean isVideo);
    void setTitleInfoVisibility(int value);
    /** The meeting's ID line. */
    default void setMinutes(String value) {
        setMeetingId(value);
    }
    /** The line under it (the participant count). */
    default void setSeconds(String value) {
        setMeetingCount(value);
    }
    void setEnabledMinBtn(boolean value);
    void setMeetingName(String value);
    void setExitText(String value);
    void setTimer(String timer);
    /**
     * showTitle and hideTitle both go through setTitleVisibility; hiding uses GONE, so the bar
     * also gives up its layout space.
     */
    default void showTitle() {
        setTitleVisibility(android.view.View.VISIBLE);
    }
    default void hideTitle() {
        setTitleVisibility(android.view.View.GONE);
    }
    void setOldTime(long time);
    void startTimer();
    /** The call time stops (the controller's timer ends when it is destroyed). */
    default void stopTimer() {
        onDestroy();
    }
    void onDestroy();

    void setTitleVisibility(int visibility);
    /**
     * Only the info part is made VISIBLE again; the visibility set through setTitleVisibility is
     * untouched.
     */
    default void resetTitle() {
        setTitleInfoVisibility(android.view.View.VISIBLE);
    }
    int getTitleVisibility();
    String getHours();
    String getMinutes();
    String getSeconds();
    String getMeetingId();
    String getMeetingName();
    void setTitleClickListener(TitleListener listener);
    void showMinButton();
    void hideMinButton();
    void refreshTimer();
    void setMeetingCount(String count);
    void hideEncryptedImage();
    void setMeetingId(String meetingId);
    interface TitleListener{
        void onMinimizeClick();
        void onBackClick();
        void onTitleClick();
        void onTimeUpdated(int h, int mi, int sec);
    }
}

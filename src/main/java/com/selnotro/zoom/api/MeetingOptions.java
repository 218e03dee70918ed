package com.selnotro.zoom.api;

/**
 * How a meeting joined from the app is shown, and what the app hears of it. Passed to
 * ZoomMeetingService.setMeetingOptions.
 */
public interface MeetingOptions {

    /** Whether a loading page shows while the meeting is joined. */
    boolean isDefaultLoadingPictureShow();

    void onMeetingJoined();

    void onMeetingLeft();

}

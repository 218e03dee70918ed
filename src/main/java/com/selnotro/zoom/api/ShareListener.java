package com.selnotro.zoom.api;

/**
 * Passed to ZoomMeetingService.shareMeeting: whether the meeting was shared.
 */
public interface ShareListener {

    void onShareFinished();

    void onCancel();

}

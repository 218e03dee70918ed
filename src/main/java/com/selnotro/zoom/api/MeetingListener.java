package com.selnotro.zoom.api;

import com.selnotro.zoom.api.model.ResponseMeetingInfo;

/**
 * Passed to startMeeting and registerListener; each caller overrides the events it waits for.
 */
public interface MeetingListener {

    /** The meeting was found: its details. */
    default void onMeetingInfoAck(ResponseMeetingInfo meetingInfo) {
    }

    /** The meeting's status ("Waiting", "Started", "Ended", "Canceled"), at registering and as it changes. */
    default void onMeetingInfoChanged(String meetingNum, String meetingStatus) {
    }

    /** The meeting queried by queryMeetingInfo: its details. */
    default void onMeetingInfoLoadFinished(ResponseMeetingInfo meetingInfo) {
    }

    /** No meeting has this number. */
    default void onMeetingNoFound(String meetingId, String message) {
    }
}

package com.selnotro.zoom.api;

/**
 * Declares no methods. Passed to ZoomMeetingService.shareMeeting.
 */
public interface ShareListener {

}

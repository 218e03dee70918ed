package com.selnotro.zoom.api;

/**
 * Declares no methods. Passed to ZoomMeetingService.setMeetingOptions.
 */
public interface MeetingOptions {

}

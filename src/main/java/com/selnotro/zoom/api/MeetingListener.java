package com.selnotro.zoom.api;

/**
 * Declares no methods. Passed to startMeeting and registerListener.
 */
public interface MeetingListener {

}

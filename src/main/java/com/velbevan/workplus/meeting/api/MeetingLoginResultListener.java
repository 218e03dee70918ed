/*
 * Receives the result of a meeting login as a LoginMeetingResultData object.
 */
package com.velbevan.workplus.meeting.api;

import com.velbevan.workplus.meeting.model.LoginMeetingResultData;

public interface MeetingLoginResultListener {

    void loginMeetingResult(LoginMeetingResultData data);
}

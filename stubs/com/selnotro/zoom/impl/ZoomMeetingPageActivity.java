/* Stand-in for the Zoom meeting SDK module's meeting pages (the SDK and its screens are not part of this build). */
package com.selnotro.zoom.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.ResponseMeetingInfo;
import com.selnotro.zoom.api.model.RouterMeetingInfo;

/**
 * The page the router opens for zoom/INITIATE_MEETING and zoom/ROUTE_RESERVATION_MEETING: with a
 * meeting's data (MEETING_DATA) it reserves that meeting, with IMMEDIATELY_TYPE it starts an instant
 * one, both hosted by USER_DATA, and answers RESULT_OK with the meeting's number (MEETING_NUM);
 * anything else is cancelled.
 */
public class ZoomMeetingPageActivity extends Activity {

    public static final String MEETING_NUM = "MEETING_NUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeetingUser user = getIntent().getParcelableExtra("USER_DATA");
        RouterMeetingInfo reserve = getIntent().getParcelableExtra("MEETING_DATA");
        ResponseMeetingInfo meeting = null;
        if (null != user && null != reserve) {
            meeting = ZoomMeetingServiceImpl.createMeeting(reserve.getTopic(), user, false, reserve.getStartTime(), reserve.getEndTime());
        } else if (null != user && "IMMEDIATELY_TYPE".equals(getIntent().getStringExtra("MEETING_TYPE_DATA"))) {
            meeting = ZoomMeetingServiceImpl.createMeeting(user.getName(), user, true, -1, -1);
        }
        if (null == meeting) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(MEETING_NUM, meeting.getMeetingNum()));
        }
        finish();
    }
}

/*
 * Router API for host "zoom" that declares navigation to the meeting pages at two paths:
 * INITIATE_MEETING and ROUTE_RESERVATION_MEETING. The meeting type and user are passed under fixed
 * parameter keys. Each call exists in two forms. One returns a Navigator for the caller to finish.
 * The other, marked forIntent with a request code, sends the result Intent to a BiCallback.
 */
package com.selnotro.zoom.api;

import android.content.Context;
import android.content.Intent;

import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.RouterMeetingInfo;
import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.NavigateAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RequestCodeAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Navigator;

@HostAnno("zoom")
@RouterApiAnno
public interface ZoomRouter {


    /**
     * createMeet and joinMeet use the same path and keys, so the opened page can tell them apart
     * only by the MEETING_TYPE_DATA value.
     */
    @PathAnno("INITIATE_MEETING")
    Navigator createMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user);

    @NavigateAnno(forIntent = true)
    @PathAnno("INITIATE_MEETING")
    @RequestCodeAnno
    void createMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user,
                    BiCallback<Intent> callback);


    @PathAnno("INITIATE_MEETING")
    Navigator joinMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user);

    @NavigateAnno(forIntent = true)
    @PathAnno("INITIATE_MEETING")
    @RequestCodeAnno
    void joinMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user,
                  BiCallback<Intent> callback);


    @PathAnno("ROUTE_RESERVATION_MEETING")
    Navigator reservationMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user);

    @NavigateAnno(forIntent = true)
    @PathAnno("ROUTE_RESERVATION_MEETING")
    @RequestCodeAnno
    void reservationMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("USER_DATA") MeetingUser user,
                         BiCallback<Intent> callback);

    /**
     * This form also carries an existing meeting's info under MEETING_DATA and has no
     * Navigator-returning counterpart.
     */
    @NavigateAnno(forIntent = true)
    @PathAnno("ROUTE_RESERVATION_MEETING")
    @RequestCodeAnno
    void reservationMeet(Context context, @ParameterAnno("MEETING_TYPE_DATA") String meetingType, @ParameterAnno("MEETING_DATA") RouterMeetingInfo meetingInfo,
                         @ParameterAnno("USER_DATA") MeetingUser user,
                         BiCallback<Intent> callback);


}

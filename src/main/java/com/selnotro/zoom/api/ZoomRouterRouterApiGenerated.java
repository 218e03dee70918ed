/*
 * Implements ZoomRouter by building every request with
 * Router.with(context).host("zoom").path(...). The meeting type is added as a string extra, and
 * the user and meeting info are added as Parcelable extras under the same keys the interface
 * declares. Navigator-returning methods hand back the configured builder without navigating, so
 * the caller finishes the request. Callback methods assign a random request code and navigate at
 * once, delivering the returned Intent to the BiCallback.
 */
package com.selnotro.zoom.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.selnotro.zoom.api.model.MeetingUser;
import com.selnotro.zoom.api.model.RouterMeetingInfo;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;

@Keep
@ComponentGeneratedAnno
public final class ZoomRouterRouterApiGenerated implements ZoomRouter {

    @Override
    public Navigator createMeet(Context context, String meetingType, MeetingUser user) {

        // Nothing is opened here; navigation happens only when the caller completes the returned
        // Navigator.
        return Router.with(context).host("zoom").path("INITIATE_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user);
    }

    @Override
    public Navigator joinMeet(Context context, String meetingType, MeetingUser user) {

        return Router.with(context).host("zoom").path("INITIATE_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user);
    }

    @Override
    public Navigator reservationMeet(Context context, String meetingType, MeetingUser user) {

        return Router.with(context).host("zoom").path("ROUTE_RESERVATION_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user);
    }

    @Override
    public void createMeet(Context context, String meetingType, MeetingUser user, BiCallback<Intent> callback) {

        // A random request code is set before navigateForIntent, and the returned Intent goes to
        // the callback.
        Router.with(context).host("zoom").path("INITIATE_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user)
                .requestCodeRandom()
                .navigateForIntent(callback);
    }

    @Override
    public void joinMeet(Context context, String meetingType, MeetingUser user, BiCallback<Intent> callback) {

        Router.with(context).host("zoom").path("INITIATE_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user)
                .requestCodeRandom()
                .navigateForIntent(callback);
    }

    @Override
    public void reservationMeet(Context context, String meetingType, MeetingUser user, BiCallback<Intent> callback) {

        Router.with(context).host("zoom").path("ROUTE_RESERVATION_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("USER_DATA", user)
                .requestCodeRandom()
                .navigateForIntent(callback);
    }

    @Override
    public void reservationMeet(Context context, String meetingType, RouterMeetingInfo meetingInfo, MeetingUser user, BiCallback<Intent> callback) {

        // The meeting info goes in as a Parcelable extra next to the user, so RouterMeetingInfo
        // must be Parcelable like MeetingUser.
        Router.with(context).host("zoom").path("ROUTE_RESERVATION_MEETING")
                .putString("MEETING_TYPE_DATA", meetingType)
                .putParcelable("MEETING_DATA", meetingInfo)
                .putParcelable("USER_DATA", user)
                .requestCodeRandom()
                .navigateForIntent(callback);
    }
}

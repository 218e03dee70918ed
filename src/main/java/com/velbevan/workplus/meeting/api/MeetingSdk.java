/*
 * Contract for a meeting SDK covering application-level setup, SDK initialization combined with
 * login, joining a meeting by conference ID and display name, and two logout calls. Login takes
 * the user's identity fields and a listener. MeetingSdkLoginListener is a nested interface with no
 * methods.
 */
package com.velbevan.workplus.meeting.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface MeetingSdk {

    void initApplication(Context context, Application application);
    void initSDkAndLogin(Activity activity, Application application, String userId, String account, String email, String name, String desc, MeetingSdkLoginListener listener);
    void joinMeeting(Context context, String conferenceId, String name);
    void logoutMeetingPreLogin(Context context);
    void logoutMeeting(Context context);

    interface MeetingSdkLoginListener {

    }
}

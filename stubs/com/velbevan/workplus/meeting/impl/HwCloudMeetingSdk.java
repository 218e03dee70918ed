/*
 * Stand-in for the HW cloud meeting SDK module that implements MeetingSdk (a device-side meeting
 * engine with its sign-in, not rebuilt; the module is not in the first commit). Sign-in takes any
 * account given with a password and refuses one without (code 1); the result goes to the
 * MeetingLoginResultListener service, as the SDK reports it. Joining records the conference for a
 * signed-in account only; there is no meeting picture or sound.
 * Registered under META-INF/services, as the library's generated service registration would.
 */
package com.velbevan.workplus.meeting.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velbevan.workplus.meeting.api.MeetingLoginResultListener;
import com.velbevan.workplus.meeting.api.MeetingSdk;
import com.velbevan.workplus.meeting.model.LoginMeetingResultData;
import com.xiaojinzi.component.impl.service.ServiceManager;

public class HwCloudMeetingSdk implements MeetingSdk {

    private static boolean initialized;
    private static String signedInAccount;
    private static String joinedConference;

    /** The account signed in, or null. */
    public static String signedInAccount() {
        return signedInAccount;
    }

    /** The conference last joined, or null. */
    public static String joinedConference() {
        return joinedConference;
    }

    @Override
    public void initApplication(Context context, Application application) {
        initialized = true;
    }

    @Override
    public void initSDkAndLogin(Activity activity, Application application, String userId, String account, String email, String name,
                                String desc, MeetingSdkLoginListener listener) {
        LoginMeetingResultData result;
        if (!initialized) {
            result = new LoginMeetingResultData(2, "sdk not initialized");
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(email)) {
            result = new LoginMeetingResultData(1, "account or password missing");
        } else {
            signedInAccount = userId;
            result = new LoginMeetingResultData(0, "login success");
        }
        MeetingLoginResultListener resultListener = ServiceManager.get(MeetingLoginResultListener.class);
        if (null != resultListener) {
            resultListener.loginMeetingResult(result);
        }
    }

    @Override
    public void joinMeeting(Context context, String conferenceId, String name) {
        if (null != signedInAccount && !TextUtils.isEmpty(conferenceId)) {
            joinedConference = conferenceId;
        }
    }

    @Override
    public void logoutMeetingPreLogin(Context context) {
        signedInAccount = null;
    }

    @Override
    public void logoutMeeting(Context context) {
        signedInAccount = null;
        joinedConference = null;
    }
}

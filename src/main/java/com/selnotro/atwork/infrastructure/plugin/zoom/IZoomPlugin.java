/*
 * Meeting SDK plugin: initSdk takes a ZoomCallback, isSdkReady reports readiness, joinMeeting and
 * startMeeting take a ZoomMeetingInfo, and the mic and video toggles take booleans.
 */
package com.selnotro.atwork.infrastructure.plugin.zoom;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.zoom.ZoomMeetingInfo;
import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface IZoomPlugin extends Plugin {

    void initSdk(Context context, ZoomCallback callback);

    boolean isSdkReady(Context context);

    void joinMeeting(Context context,ZoomMeetingInfo meetingInfo);

    void startMeeting(Context context,ZoomMeetingInfo meetingInfo);

    void setMicEnabled(boolean isEnable);

    void setVideoEnabled(boolean isEnable);


}

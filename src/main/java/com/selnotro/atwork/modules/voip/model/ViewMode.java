package com.selnotro.atwork.modules.voip.model;

/** What the call screen shows: the incoming call to answer, or a voice or video call with one peer or a group. */
public enum ViewMode {
    RECEIVE_CALL,
    AUDIO_P2P,
    AUDIO_GROUP,
    VIDEO_P2P,
    VIDEO_GROUP
}

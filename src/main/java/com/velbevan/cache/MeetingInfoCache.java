/*
 * Holds one process-wide LruCache of meeting details. putMeetingInfo stores them and
 * getMeetingInfo reads them back, getting null once an entry is absent or evicted.
 */
package com.velbevan.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.selnotro.zoom.api.model.ResponseMeetingInfo;

/**
 * The meetings' details the meeting service gave, keyed by meeting id, limited to maxSize / 10 entries.
 */
public class MeetingInfoCache extends BaseCache {

    private static final MeetingInfoCache instance = new MeetingInfoCache();

    private final LruCache<String, ResponseMeetingInfo> meetingInfoCache = new LruCache<>(maxSize / 10);

    public static MeetingInfoCache getInstance() {
        return instance;
    }

    public ResponseMeetingInfo getMeetingInfo(String meetingId) {
        return meetingInfoCache.get(meetingId);
    }

    public void putMeetingInfo(String meetingId, ResponseMeetingInfo meetingInfo) {
        // Skips null or empty ids and null details, since Android's LruCache throws on a null key
        // or value.
        if (!TextUtils.isEmpty(meetingId) && null != meetingInfo) {
            meetingInfoCache.put(meetingId, meetingInfo);
        }
    }
}

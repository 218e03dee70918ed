package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's conference operation kinds (the SDK, a device-side meeting engine, is not rebuilt). */
public enum TsdkConfOperationType {
    TSDK_E_CONF_UPGRADE_CONF(1),
    TSDK_E_CONF_MUTE_CONF(2),
    TSDK_E_CONF_UNMUTE_CONF(3),
    TSDK_E_CONF_LOCK_CONF(4),
    TSDK_E_CONF_UNLOCK_CONF(5),
    TSDK_E_CONF_ADD_ATTENDEE(6),
    TSDK_E_CONF_REMOVE_ATTENDEE(7),
    TSDK_E_CONF_MUTE_ATTENDEE(8),
    TSDK_E_CONF_UNMUTE_ATTENDEE(9),
    TSDK_E_CONF_CONF_SUBTITLE_SWITCH(10),
    TSDK_E_CONF_SET_HANDUP(11),
    TSDK_E_CONF_CANCLE_HANDUP(12),
    TSDK_E_CONF_SET_VIDEO_MODE(13),
    TSDK_E_CONF_WATCH_ATTENDEE(14),
    TSDK_E_CONF_WATCH_SVC_ATTENDEE(15),
    TSDK_E_CONF_BROADCAST_ATTENDEE(16),
    TSDK_E_CONF_CANCEL_BROADCAST_ATTENDEE(17),
    TSDK_E_CONF_REQUEST_CHAIRMAN(18),
    TSDK_E_CONF_RELEASE_CHAIRMAN(19),
    TSDK_E_CONF_START_RECORD_BROADCAST(20),
    TSDK_E_CONF_STOP_RECORD_BROADCAST(21),
    TSDK_E_CONF_POSTPONE_CONF(22),
    TSDK_E_CONF_REQUEST_PRESENTER(23),
    TSDK_E_CONF_HANG_UP_ATTENDEE(24);

    private final int index;

    TsdkConfOperationType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The kind with this index, or null. */
    public static TsdkConfOperationType enumOf(int index) {
        for (TsdkConfOperationType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return null;
    }
}

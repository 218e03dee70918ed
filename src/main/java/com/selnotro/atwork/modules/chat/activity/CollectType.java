package com.selnotro.atwork.modules.chat.activity;

/** Which sessions a collected-sessions screen gathers: the discussion helper's or the app announcements'. */
public enum CollectType {
    DISCUSSION_HELPER, APP_ANNOUNCE
}

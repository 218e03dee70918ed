package com.selnotro.atwork.api.sdk.online;

import java.util.List;

/**
 * Callbacks of the online-status queries.
 */
public interface ApiCallbacks {

    /** Receives the ids of the users found online. */
    interface UserListCallback {
        void onSuccess(List userIds);
    }
}

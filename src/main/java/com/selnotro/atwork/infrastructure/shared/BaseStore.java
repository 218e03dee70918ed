package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

/**
 * A store of values that belong to the logged-in user: each user's values live in their own
 * preferences file.
 */
public class BaseStore {

    /** Guards the stores' single instances. */
    protected static final Object lock = new Object();

    /** The logged-in user's preferences file. */
    protected String getSpName(Context context) {
        return getSpNameForUser(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** The preferences file of the given user. */
    protected String getSpNameForUser(String user) {
        return "SP_USER_" + (null == user ? "" : user);
    }
}

/*
 * Adapts ChatDetailController to a Kotlin one-argument function: each call passes the invoked
 * list, plus the activity captured at construction, to handleListResult and returns null.
 */
package com.selnotro.atwork.modules.chat.fragment;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ActivityListCallback implements Function1 {
    public final ChatDetailController owner;
    public final FragmentActivity activity;

    public ActivityListCallback(ChatDetailController controller, FragmentActivity activity) {
        this.owner = controller;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to List without a check, so a value of another type throws
        // ClassCastException before the controller is reached.
        owner.handleListResult(activity, (List) obj);
        return null;
    }
}

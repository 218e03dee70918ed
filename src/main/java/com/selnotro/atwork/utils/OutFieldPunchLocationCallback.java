/*
 * Receives the ticket fetched for an out-field punch. If a ticket arrived, it starts
 * OutFieldPunchTask on the background executor; otherwise it reports -1. The fields keep the
 * request's arguments for that task to read.
 */
package com.selnotro.atwork.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.app.AppNetService;
import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper;
import common.thread.pool.AppExecutors;

class OutFieldPunchLocationCallback implements UserTicketHelper.TicketCallback {
    final AppNetService.IntCallback callback;
    final Context context;
    final String orgId;
    final OutFieldPunchHelper.IntervalType intervalType;

    OutFieldPunchLocationCallback(AppNetService.IntCallback callback, Context context, String orgId, OutFieldPunchHelper.IntervalType intervalType) {
        this.callback = callback;
        this.context = context;
        this.orgId = orgId;
        this.intervalType = intervalType;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onTicket(String ticket) {
        // A null callback is allowed; the failure then goes unreported.
        if (TextUtils.isEmpty(ticket)) {
            if (callback != null) {
                callback.onResult(-1);
            }
            return;
        }

        new OutFieldPunchTask(this, ticket)
                .executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

    /**
     * A failed ticket fetch ends the punch and reports -1, as an empty ticket does.
     */
    @Override
    public void networkFail(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onResult(-1);
        }
    }
}

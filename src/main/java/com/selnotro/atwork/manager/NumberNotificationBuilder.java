/*
 * A notification builder that remembers the value passed to setNumber. Below Honeycomb, it writes
 * that value into the built Notification's number field itself; on newer versions, build returns
 * the parent's result unchanged.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NumberNotificationBuilder extends  NotificationCompat.Builder {
    protected int number;

    public NumberNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    public Notification build() {
        Notification notification = super.build();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            notification.number = number;
        }

        return notification;
    }

    @Override
    public NotificationCompat.Builder setNumber(int number) {
        super.setNumber(number);
        this.number = number;
        return this;
    }
}

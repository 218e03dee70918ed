package com.huawei.hms.push;

/** Stand-in for Huawei HMS push's message: the notification it shows, if it has one. */
public class RemoteMessage {

    /** A notification's title and text. */
    public static class Notification {
        public final String title;
        public final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }

    private final Notification notification;

    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}

package com.vivo.push.model;

/** Stand-in for the vivo push SDK's notification message: its title and text. */
public class UPSNotificationMessage {

    public String title;

    public String content;
}

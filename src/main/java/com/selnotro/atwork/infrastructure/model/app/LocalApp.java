package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that lives in this app only, such as the mail box.
 */
public class LocalApp extends App {

    /** The app's name, shown as its title. */
    public String getAppName() {
        return name;
    }

    public void setAppName(String appName) {
        name = appName;
    }

    /** The id its session goes under: the app's id, as the other callers pass it. */
    public String getAccountId() {
        return appId;
    }
}

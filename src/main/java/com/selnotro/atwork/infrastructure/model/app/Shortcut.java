package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app's shortcut on the app list, stored with the app; a removed one is cleared.
 */
public class Shortcut {
    public String appId;
    public String shortcutId;
    public String icon;
    public String title;

    /** The shortcut's title; it comes in the language the app asked for. */
    public String getTitleI18n(android.content.Context context) {
        return title;
    }
    public boolean removed;
}

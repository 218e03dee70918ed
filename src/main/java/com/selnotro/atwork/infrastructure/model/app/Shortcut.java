package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app's shortcut on the app list, stored with the app; a removed one is cleared.
 */
public class Shortcut {
    public String appId;
    public boolean removed;
}

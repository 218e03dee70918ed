package com.selnotro.atwork.infrastructure.model.app;

/**
 * A web app, opened in the app's web view.
 */
public class LightApp extends App {
    public String initUrl;
    /** A page inside the app to open instead of initUrl. */
    public String routeUrl;
    public String screenMode;
    public String navBarMode;
    public String closeButtonMode;
    public String orientation;
    public String statusBarColor;
    public String navBarColor;
    public boolean watermarkEnabled;
    /** What the app's entry is opened with (handed to its bundle when it is launched from a search). */
    public String entryParams;
}

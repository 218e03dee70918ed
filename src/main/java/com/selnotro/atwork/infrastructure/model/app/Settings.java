package com.selnotro.atwork.infrastructure.model.app;

import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode;

import java.io.Serializable;

/**
 * A bundle's settings; behaviour says how its web view looks.
 */
public class Settings implements Serializable {

    public Behaviour behaviour;

    public static class Behaviour implements Serializable {
        public String screenMode;
        public String navBarMode;
        public String closeButtonMode;
        public String orientation;
        public String statusBarColor;
        public String navBarColor;
        public boolean watermarkEnabled;
    }

    /** How the app shows on a phone. */
    public MobileSettings mobileSettings;

    public static class MobileSettings implements Serializable {
        public DisplayMode displayMode;
    }
}

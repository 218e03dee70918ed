/*
 * Four builder settings (tipWhenUseApplication, notifyModuleChangedDelayTime, optimizeInit,
 * autoRegisterModule) are copied into fields that no getter exposes, so they have no effect in
 * this stub.
 */
package com.xiaojinzi.component;

import android.app.Application;

/**
 * Stand-in for the component router's configuration (the router library is not served): the
 * settings the app gives, built with Config.with(app)....build().
 */
public class Config {
    private final Application application;
    private final String defaultScheme;
    private final boolean routeRepeatCheck;
    private final long routeRepeatCheckDuration;
    private final boolean tipWhenUseApplication;
    private final long notifyModuleChangedDelayTime;
    private final boolean optimizeInit;
    private final boolean autoRegisterModule;

    private Config(Builder builder) {
        application = builder.application;
        defaultScheme = builder.defaultScheme;
        routeRepeatCheck = builder.routeRepeatCheck;
        routeRepeatCheckDuration = builder.routeRepeatCheckDuration;
        tipWhenUseApplication = builder.tipWhenUseApplication;
        notifyModuleChangedDelayTime = builder.notifyModuleChangedDelayTime;
        optimizeInit = builder.optimizeInit;
        autoRegisterModule = builder.autoRegisterModule;
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public Application getApplication() {
        return application;
    }

    public String getDefaultScheme() {
        return defaultScheme;
    }

    public boolean isUseRouteRepeatCheckInterceptor() {
        return routeRepeatCheck;
    }

    public long getRouteRepeatCheckDuration() {
        return routeRepeatCheckDuration;
    }

    public static class Builder {
        private final Application application;
        private String defaultScheme = "router";
        private boolean routeRepeatCheck = true;
        private long routeRepeatCheckDuration = 1000L;
        private boolean tipWhenUseApplication = true;
        private long notifyModuleChangedDelayTime = 0L;
        private boolean optimizeInit;
        private boolean autoRegisterModule;

        private Builder(Application application) {
            if (application == null) {
                throw new NullPointerException("application");
            }
            this.application = application;
        }

        public Builder defaultScheme(String scheme) {
            this.defaultScheme = scheme;
            return this;
        }

        public Builder useRouteRepeatCheckInterceptor(boolean use) {
            this.routeRepeatCheck = use;
            return this;
        }

        public Builder routeRepeatCheckDuration(long duration) {
            this.routeRepeatCheckDuration = duration;
            return this;
        }

        public Builder tipWhenUseApplication(boolean tip) {
            this.tipWhenUseApplication = tip;
            return this;
        }

        public Builder notifyModuleChangedDelayTime(long delay) {
            this.notifyModuleChangedDelayTime = delay;
            return this;
        }

        public Builder optimizeInit(boolean optimize) {
            this.optimizeInit = optimize;
            return this;
        }

        public Builder autoRegisterModule(boolean auto) {
            this.autoRegisterModule = auto;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}

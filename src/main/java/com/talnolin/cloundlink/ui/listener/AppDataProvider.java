package com.talnolin.cloundlink.ui.listener;

public interface AppDataProvider {
    private static final AppDataProvider INSTANCE = new AppDataProvider();
    public static AppDataProvider getInstance() { return INSTANCE; }
}

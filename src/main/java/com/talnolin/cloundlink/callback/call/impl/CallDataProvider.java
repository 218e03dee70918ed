package com.talnolin.cloundlink.callback.call.impl;

public interface CallDataProvider {
    private static final CallDataProvider INSTANCE = new CallDataProvider();
    public static CallDataProvider getInstance() { return INSTANCE; }
}

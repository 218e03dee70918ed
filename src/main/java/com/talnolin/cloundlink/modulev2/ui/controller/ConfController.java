package com.talnolin.cloundlink.modulev2.ui.controller;

public class ConfController {
    private static final ConfController INSTANCE = new ConfController();
    public static ConfController getInstance() { return INSTANCE; }
    public String speaking;
    private boolean allowMute;
    public void setAllowMute(boolean allowMute) { this.allowMute = allowMute; }
    public boolean isAllowMute() { return allowMute; }
}

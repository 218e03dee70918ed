package com.talnolin.cloundlink.modulev2.widget;

public class TipDialog {
    private boolean singleButton;
    public void setSingleButton(boolean singleButton) { this.singleButton = singleButton; }
    public void dismiss() {}
    public void setMessage(String a0, String a1) {}
    public void show() {}
    public void setPositiveButton(String a0, Runnable a1) {}
    public boolean isSingleButton() { return singleButton; }
}

package com.talnolin.cloundlink.view;

public class BottomDialog {
    private boolean showing;
    public boolean isShowing() { return showing; }
    public void dismiss() {}
    public void show() {}
    private int contentView;
    public void setContentView(int contentView) { this.contentView = contentView; }
    public void findViewById(int a0) {}
    public int getContentView() { return contentView; }
}

package com.talnolin.cloundlink.view;

public class ParticipantBottomSheet {
    public void dismiss() {}
    private boolean showing;
    public boolean isShowing() { return showing; }
    public void findViewById(int a0) {}
    private int contentView;
    public void setContentView(int contentView) { this.contentView = contentView; }
    public int getContentView() { return contentView; }
}

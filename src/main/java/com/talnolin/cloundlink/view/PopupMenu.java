package com.talnolin.cloundlink.view;

public class PopupMenu {
    public void show() {}
    private boolean showing;
    public boolean isShowing() { return showing; }
    public void dismiss() {}
}

package com.talnolin.cloundlink.view;

public class ZoomLayout {
    public void updateOrientation(boolean a0) {}
    public void resetZoom() {}
}

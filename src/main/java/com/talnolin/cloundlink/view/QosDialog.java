package com.talnolin.cloundlink.view;

import java.util.Map;

public class QosDialog {
    private Runnable onDismissListener;
    public void setOnDismissListener(Runnable onDismissListener) { this.onDismissListener = onDismissListener; }
    public void show() {}
    public void dismiss() {}
    private boolean showing;
    public boolean isShowing() { return showing; }
    public void updateQosData(Map<String,Object> a0, boolean a1) {}
    public Runnable getOnDismissListener() { return onDismissListener; }
}

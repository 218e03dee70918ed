/*
 * Base click listener that runs onDebouncedClick only when 1000 ms have passed since the previous
 * click on any instance, because the timestamp is static.
 */
package com.talnolin.cloundlink.module.mine.ui;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= 1000) { // 1000ms 间隔
            onDebouncedClick(view);
        }
        lastClickTime = currentTime;
    }

    public abstract void onDebouncedClick(View view);
}

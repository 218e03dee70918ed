/*
 * Forwards a click to onSafeClick only if more than 1000 ms have passed since the last accepted
 * click.
 */
package com.talnolin.cloundlink.listeners;

import android.view.View;

import java.util.Calendar;

/**
 * 防重复点击监听
 */

public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * Static, so the one-second window is shared by every instance: a click on one view blocks
     * clicks on all others. Only accepted clicks move it forward.
     */
    private static long lastClickTime = 0; //上次点击的时间

    //生成统一的抽象方法
    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        //得到当前系统时间
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        //和上次点击时间比较
        long diffTime = currentTime - lastClickTime;
        if (diffTime > 1000) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }
}

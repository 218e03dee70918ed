/*
 * Forwards a click to onThrottledClick only if at least intervalMillis has passed since the
 * previous click.
 */
package com.talnolin.cloundlink.listeners;

import android.view.View;

/**
 * 点击监听
 */
public abstract class ThrottleClickListener implements View.OnClickListener {

    private static long lastClickTime = 0; //上次点击的时间
    private long intervalMillis = 0;  //时间间隔

    public ThrottleClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    //判断是否为重复点击事件
    private boolean isRepeatClick(View v) {
        boolean isRepeat = System.currentTimeMillis() - lastClickTime < intervalMillis;
        // Updated on every click, rejected ones included. Example with 500 ms: clicks at 0, 400
        // and 800 keep resetting it, so the next accepted click comes at 1300.
        lastClickTime = System.currentTimeMillis();
        return isRepeat;
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v)) {
            //重复点击 不执行
            return;
        }
        //生成一个抽象函数方便再初始化时进行函数填充
        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}

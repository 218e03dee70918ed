/*
 * Receives touch MotionEvents only, with no View argument, so the source view cannot be known from
 * the call alone.
 */
package com.w6s.handyfloat.d;

import android.view.MotionEvent;

/**
 * 悬浮窗拖拽监听
 */
public interface OnFloatTouchListener {

    void onTouch(MotionEvent event);
}

/*
 * Lets a view be dragged by touch while keeping it fully inside the screen. ACTION_DOWN stores the
 * grab offset, the screen bounds and the view size in fields, and each ACTION_MOVE reuses them, so
 * a move is correct only after a down on the same view.
 */
package com.talnolin.cloundlink.listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.talnolin.cloundlink.utils.CommonUtils2;

/**
 *  控件拖动对外暴露的接口
 *  @param offsetX 拖动的x方向的值
 *  @param offsetY 拖动的y方向的值
 *  @param maxX 可移动的x方向的最大值
 *  @param maxY 可移动的y方向的最大值
 *  @param viewWidth 控件的宽度
 *  @param viewHeight 控件的高度
 *
 */
public class DragTouchListener implements View.OnTouchListener {
    float offsetX, offsetY;
    private float maxX, maxY, viewWidth, viewHeight;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean toRet = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = v.getX() - event.getRawX();
                offsetY = v.getY() - event.getRawY();
                maxX = CommonUtils2.getScreenWidth(v.getContext());
                maxY = CommonUtils2.getScreenHeight(v.getContext());
                viewWidth = v.getWidth();
                viewHeight = v.getHeight();
                toRet = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a view at x=100 touched at rawX=130 gives offsetX=-30; moving to
                // rawX=400 gives x=370, and with width 200 on a 500-wide screen it is clamped to
                // 300.
                float x = event.getRawX() + offsetX;
                float y = event.getRawY() + offsetY;
                //解决控件超出边界问题，保持控件始终不能超过屏幕边界
                if (x < 0) {
                    x = 0;
                } else if ((x + viewWidth) > maxX) {
                    x = maxX - viewWidth;
                }
                if (y < 0) {
                    y = 0;
                } else if ((y + viewHeight) > maxY) {
                    y = maxY - viewHeight;
                }
                // A zero duration moves the view at once, with no visible animation.
                v.animate().x(x).y(y).setDuration(0).start();
                toRet = true;
                break;
            case MotionEvent.ACTION_UP:
                toRet = true;
                break;
        }
        // true for down, move and up consumes the gesture; any other action returns false.
        return toRet;
    }

}

/*
 * Puts content views into system-window overlays. Each view is wrapped in a FloatingView,
 * configured from a FloatingConfig and added through WindowManager, and the wrapper is recorded in
 * a list. removeFloatingViews later removes every recorded wrapper at once. This manager is the
 * touch listener of every wrapper, but onTouch returns false, so it never consumes an event.
 */
package com.talnolin.cloundlink.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talnolin.cloundlink.listeners.Marker;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.FloatingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗管理器
 */
public class FloatingWindowManager implements View.OnTouchListener {

    private List<FloatingView> floatingViews;
    private final WindowManager windowManager;
    private Context context;
    private Marker callback;

    public FloatingWindowManager(Context context, Marker callback) {
        this.context = context;
        this.callback = callback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        floatingViews = new ArrayList<>();
    }

    /**
     * 添加悬浮窗
     */
    public void addFloatingView(View view, FloatingConfig config) {
        // x and y come from the config unchanged; their Integer.MIN_VALUE defaults are passed
        // straight to FloatingView.
        FloatingView floatingView = new FloatingView(context, config.x, config.y);
        floatingView.setOnTouchListener(this);
        floatingView.setOverMargin(config.overMargin);
        floatingView.setMoveDirection(config.moveDirection);
        floatingView.setAnimateInitialMove(config.animateInitialMove);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(config.width, config.height);
        // width and height set the content view's FrameLayout size inside the wrapper. The window
        // itself uses the wrapper's own layout params.
        view.setLayoutParams(layoutParams);
        // If the content cannot be attached, the failure is logged and no floating view is
        // tracked or added to the window.
        try {
            floatingView.addView(view);
        } catch (Exception ea) {
            AppLogger.logTagged("addFloatingView", "添加悬浮窗失败");
            return;
        }
        windowManager.addView(floatingView, floatingView.getWindowLayoutParams());
        floatingViews.add(floatingView);
    }

    public void removeFloatingViews() {
        if (floatingViews != null) {
            for (FloatingView floatingView : floatingViews) {
                // removeViewImmediate removes each window synchronously. Clearing the list
                // afterwards means a second call removes nothing.
                windowManager.removeViewImmediate(floatingView);
            }
            floatingViews.clear();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public static class FloatingConfig {
        public int x = Integer.MIN_VALUE;
        public int y = Integer.MIN_VALUE;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int overMargin = 0;
        public int moveDirection = 0;
        /**
         * Defaults: wrap-content size, no over-margin, move direction 0, and an animated first
         * move.
         */
        public boolean animateInitialMove = true;

    }
}

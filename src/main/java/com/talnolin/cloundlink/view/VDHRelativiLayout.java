/*
 * Hosts a floating local-video frame that the user can drag inside this layout with
 * ViewDragHelper. Touches go through onInterceptTouchEvent and onTouchEvent into the drag helper.
 * Its callback clamps the dragged child to the layout's bounds and records the child's position in
 * dragX and dragY. Each onLayout then calls layoutLocalVideo to put the frame back at that
 * recorded position, so ordinary relayouts keep it where it was dragged. Clicks on the frame go to
 * the listener passed to setOnClickListener.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import com.talnolin.cloundlink.R;

public class VDHRelativiLayout extends RelativeLayout {

    ViewDragHelper dragHelper;
    /**
     * -1 in both coordinates means no position yet; layoutLocalVideo then uses its default.
     */
    float dragX = -1;
    float dragY = -1;
    private FrameLayout localVideoView;

    private OnClickListener clickListener;

    public VDHRelativiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tryCaptureView accepts every child and stores it as localVideoView, so whichever child
        // is dragged is the one re-laid out later; the cast requires it to be a FrameLayout.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                localVideoView = (FrameLayout) child;
                return true;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range lets the helper start a drag even when the child consumes
                // clicks; it equals the free space, e.g. 1080 − 300 = 780.
                return VDHRelativiLayout.this.getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                return VDHRelativiLayout.this.getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left within 0..(layout width − child width).
                int returnLeft = left;
                if (left > getWidth() - child.getMeasuredWidth()) {
                    returnLeft = getWidth() - child.getMeasuredWidth();
                } else if (left < 0) {
                    returnLeft = 0;
                }
                return returnLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int returnTop = top;
                // Keeps top within 0..(layout height − child height).
                if (top > getHeight() - child.getMeasuredHeight()) {
                    returnTop = getHeight() - child.getMeasuredHeight();
                } else if (top <= 0) {
                    returnTop = 0;
                }
                return returnTop;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Saved after every movement so layoutLocalVideo can restore the position on the
                // next layout.
                dragX = changedView.getX();
                dragY = changedView.getY();
            }
        });


    }

    public void layoutLocalVideo() {
        if (localVideoView != null) {
            // Default position: flush with the right edge, top at two-thirds of the height; a
            // 1080×1920 layout with a 300-wide frame gives (780, 1280).
            if (dragX == -1 && dragY == -1) {
                dragX = getMeasuredWidth() - localVideoView.getMeasuredWidth();
                dragY = getMeasuredHeight() * 2 / 3;
            }
            localVideoView.layout((int) dragX, (int) dragY, (int) dragX + localVideoView.getMeasuredWidth(), (int) dragY + localVideoView.getMeasuredHeight());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The frame is looked up by its id once inflation is done, before any drag has captured a
        // child.
        localVideoView = findViewById(R.id.local_video);
        localVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view);
            }
        });
    }

    public VDHRelativiLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // Up or cancel ends any drag and leaves the event to the children, so a tap still reaches
        // the frame's click listener.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        // Intercepts only once the helper sees a drag start on a child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after RelativeLayout has placed the children, so it overrides the frame's
        // rule-based position.
        layoutLocalVideo();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here for the helper.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Super is not called, so this layout gets no click listener of its own; the stored
        // listener only receives clicks on the local video frame.
        clickListener = listener;
    }
}

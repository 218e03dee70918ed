/*
 * A floating overlay panel that adds itself to the window manager when constructed, placed toward
 * the bottom-right and sized by orientation and screen class. Touches on the inner frame drag the
 * window: a press records the finger's offset from the window origin, and each move sets the
 * origin to the finger position minus that offset. Two releases less than 300 ms apart fire the
 * click listener. Callers put content into the frame returned by getChiidView.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.utils.DisplayUtils;

public class FloatNormalView extends FrameLayout {

    private Context context = null;

    private FrameLayout mLlFloat = null;
    private FrameLayout childLayout;
    private float rawDownX;
    private float rawDownY;
    private static WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The finger position minus the window origin, in screen pixels, recorded on press and kept
     * for the whole drag.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    public FloatNormalView(Context context) {
        super(context);
        this.context = context;
        layoutParams = new WindowManager.LayoutParams();
        LayoutInflater.from(context).inflate(R.layout.float_normal_view, this);
        mLlFloat = (FrameLayout) findViewById(R.id.ll_float_normal);
        childLayout = (FrameLayout)findViewById(R.id.fl_child);
        windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // addToWindow fills layoutParams, which the drag code later changes in place.
        addToWindow();
        initTouchListener();
    }

    private void initTouchListener() {
        mLlFloat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each ACTION_DOWN records the finger's offset from the window origin.
                        // Example: window at 280, new touch at 310, offset becomes 30.
                        if(!dragStarted){
                            // On the first press the offsets are still zero, so adding to them
                            // gives the same result as the assignment in the other branch.
                            dragStarted = true;
                            touchOffsetX += event.getRawX() - layoutParams.x;
                            touchOffsetY += event.getRawY() - layoutParams.y;
                        }else{
                            touchOffsetX = event.getRawX() - layoutParams.x;
                            touchOffsetY = event.getRawY() - layoutParams.y;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are relative to the screen, so the window's own movement
                        // does not shift them.
                        rawDownX = event.getRawX();
                        rawDownY = event.getRawY();
                        // 更新悬浮球实时位置
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a double tap when it comes less than 300 ms after
                        // the previous one; for example, releases at 1000 and 1250 ms are 250
                        // apart, which fires.
                        mPreviousClickTime = mLastTouchTime;
                        mLastTouchTime = System.currentTimeMillis();
                        if (mLastTouchTime - mPreviousClickTime < 300) {
                            // Both times are reset to zero so that a third quick release starts a
                            // new pair instead of firing again.
                            mLastTouchTime = 0;
                            mPreviousClickTime = 0;
                            floatClickListener.onFloatClicked();
                        }
                        break;
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }
    private boolean dragStarted = false;
    /**
     * Margin and portrait size in dp, used for the starting position on screens that are not
     * large.
     */
    private int mBottomMargin = 58;
    private int mPortraitHeight = 160;
    private int mPortraitWidth = 90;

    private void addToWindow() {
        // Display size in pixels at construction time; the starting position is derived from it.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // From API 26 on, overlays use TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Touches outside the window pass to the windows beneath, and because the window is not
        // focusable, key input stays with them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // Place in bottom-right of the screen
        if (isLargeScreen(context)) {
            layoutParams.x = width - 425;
            layoutParams.y = height - 830;
        } else {
            // For example, at density 3 x is the width minus 270 and y is the height minus 654,
            // from 90 dp and from 160 + 58 dp.
            layoutParams.x = width - DisplayUtils.dp2px(context, mPortraitWidth);
            layoutParams.y = height - DisplayUtils.dp2px(context, mPortraitHeight + mBottomMargin);
        }

        // Rotations of 90 and 270 get a landscape window and the other rotations a portrait one,
        // with larger sizes on large screens.
        if (windowManager.getDefaultDisplay().getRotation() != Surface.ROTATION_0 &&
                windowManager.getDefaultDisplay().getRotation() != Surface.ROTATION_180) {
            if (isLargeScreen(context)) {
                layoutParams.width = DisplayUtils.dp2px(context, 240);
                layoutParams.height = DisplayUtils.dp2px(context, 135);
            } else {
                layoutParams.width = DisplayUtils.dp2px(context, 160);
                layoutParams.height = DisplayUtils.dp2px(context, 90);
            }
        } else {
            if (isLargeScreen(context)) {
                layoutParams.width = DisplayUtils.dp2px(context, 135);
                layoutParams.height = DisplayUtils.dp2px(context, 240);
            } else {
                layoutParams.width = DisplayUtils.dp2px(context, 90);
                layoutParams.height = DisplayUtils.dp2px(context, 160);
            }
        }
        // A transparent format lets areas the layout does not draw show what lies behind.
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Show on screen
        windowManager.addView(this, layoutParams);
    }

    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so both large and xlarge screens count.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void updateViewPosition() {
        // 实时更新悬浮球位置
        layoutParams.x = (int) (rawDownX - touchOffsetX);
        layoutParams.y = (int) (rawDownY - touchOffsetY);
        // Only the params change; the same view stays attached.
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Returns the inner fl_child frame, into which callers place content.
     */
    public FrameLayout getChiidView(){
        return childLayout;
    }

    /**
     * Returns this view itself, the root of the floating window.
     */
    @Override
    public FrameLayout getRootView() {
        return this;
    }

    /**
     * Release times in milliseconds, used for the double-tap test.
     */
    private long mPreviousClickTime;
    private long mLastTouchTime;
    private OnFloatClickListener floatClickListener;
    public interface OnFloatClickListener{

        void onFloatClicked();

    }
    public void setOnFloatClickListener(OnFloatClickListener listener){
        floatClickListener = listener;
    }

}

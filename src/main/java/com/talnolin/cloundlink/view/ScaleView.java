/*
 * Lets a frame be pinch-zoomed and panned by one finger, and reports a one-finger lift as a click.
 * All gestures run through onTouchEvent, which counts fingers in touch_state. Two fingers change
 * the scale of the whole view. One finger moves the pivot through clampPivot. Lifting the last
 * finger while the count is 1 calls the ClickListener. Scale is always applied equally to X and Y
 * through setScale, and the pivot to both axes through setPivot. setInitScale returns the view to
 * unscaled and centred.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.talnolin.cloundlink.utils.AppLogger;

/**
 * 缩放的View
 */

public class ScaleView extends FrameLayout implements View.OnTouchListener {
    /**
     * When false, onTouchEvent returns false at once and every gesture is ignored; set through
     * setIsCanTouch.
     */
    private boolean canTouch;
    private ClickListener clickListener;
    /**
     * Rect sized from the last onMeasure specs; a pinch below scale 1 uses its centre as the
     * pivot, so the view must have been measured before a two-finger move.
     */
    private RectF viewRect;

    //按下的手指数
    private int touch_state;


    /**
     * Finger spacing at the previous two-finger event; each move compares against it and then
     * replaces it, so scale changes build up step by step.
     */
    private double initialDistance;
    private double currentDistance;

    private double touchX;
    private double touchY;

    /**
     * Last single-finger position, overwritten on every move so each move's offset is relative to
     * the previous event, not to the first touch.
     */
    private double downX;
    private double downY;
    private double rawDownX;
    private double rawDownY;

    /**
     * Last scale computed by a pinch, which can be outside the range finally applied; it is zero
     * until the first pinch, and ACTION_POINTER_UP treats that like any value below 1.
     */
    private float scale;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //移动时的坐标
        touchX = 0;
        touchY = 0;

        //手指按下去的坐标
        downX = 0;
        downY = 0;

        rawDownX = 0;
        rawDownY = 0;
        //两指间距离
        initialDistance = 0;
        currentDistance = 0;
        canTouch = true;
        scale = 0;
        //按下的手指数，0 代表未按下
        touch_state = 0;
        setOnTouchListener(this);
    }

    /**
     * Shifts the pivot by the given offset and holds it inside 0..width and 0..height so panning
     * stops at the content's edges; e.g. pivot (500, 300) on a 1000-wide view with offset (600,
     * -400) gives (1100, -100), which the second branch clamps to (1000, 0).
     */
    private void clampPivot(float nextX, float nextY) {
        float test_pivot_x = getPivotX() + nextX;
        float test_pivot_y = getPivotY() + nextY;


        if (test_pivot_x < 0 && test_pivot_y < 0) {
            //这种情况testPivotX是小于0的，clamp到0
            test_pivot_x = 0;
            test_pivot_y = 0;

        } else if (test_pivot_x > 0 && test_pivot_y < 0) {
            //这种情况testPivotY是小于0的，clamp到0，testPivotX如果往右超过边界，clamp到宽度
            test_pivot_y = 0;
            if (test_pivot_x > getWidth()) {
                test_pivot_x = getWidth();
            }
        } else if (test_pivot_x < 0 && test_pivot_y > 0) {
            //这种情况testPivotX是小于0的，clamp到0，testPivotY如果往下超过边界，clamp到高度
            test_pivot_x = 0;
            if (test_pivot_y > getHeight()) {
                test_pivot_y = getHeight();
            }

        } else {
            //这种情况是先处理testPivotX 的 最大边界，再处理testPivotY的最大边界
            if (test_pivot_x > getWidth()) {
                test_pivot_x = getWidth();
            }
            if (test_pivot_y > getHeight()) {
                test_pivot_y = getHeight();
            }
        }
        setPivot(test_pivot_x, test_pivot_y);
    }

    /**
     * Euclidean distance between the first two pointers, or 0 unless exactly two are down; fingers
     * at (100,100) and (400,500) give 500.
     */
    private double pointerDistance(MotionEvent motion) {
        double distance = 0;

        if (motion.getPointerCount() == 2) {
            float x = motion.getX(0) - motion.getX(1);
            float y = motion.getY(0) - motion.getY(1);
            distance = Math.sqrt(x * x + y * y);
        }

        return distance;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取 view 宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        viewRect = new RectF(0, 0, width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed here, so it still reaches onTouchEvent,
        // where all gesture handling lives.
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!canTouch)
            return false;

        //获取event事件
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //当手指按下时候触发
                touch_state = 1;
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                // While zoomed in, the parent is told not to intercept, so a drag pans this view
                // instead of scrolling the parent.
                if (getScaleX() > 1.0f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                //当多个手指按下时候触发
                initialDistance = pointerDistance(motionEvent);
                touch_state += 1;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (touch_state == 1) {
                    //单指移动动作发生时触发
                    getParent().requestDisallowInterceptTouchEvent((getScaleX() > 1.0f));

                    // The offset is previous minus current, so a finger moving right by 10 lowers
                    // pivot X by 10; above scale 1 that shifts the content right, following the
                    // finger.
                    float nextX = (float) (downX - motionEvent.getX());
                    float nextY = (float) (downY - motionEvent.getY());

                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    rawDownX = motionEvent.getRawX();
                    rawDownY = motionEvent.getRawY();
                    downX = touchX;
                    downY = touchY;

                    clampPivot(nextX, nextY);
                } else if (touch_state == 2) {
                    currentDistance = pointerDistance(motionEvent);
                    // Zero when ACTION_POINTER_DOWN did not see exactly two pointers; seeding it
                    // with the current spacing makes the first delta zero instead of a jump.
                    if (initialDistance == 0) {
                        initialDistance = currentDistance;
                    }

                    double deltaDistance;

                    //计算变化的距离
                    deltaDistance = currentDistance - initialDistance;
                    //计算新的scale的值
                    scale = (float) (getScaleX() + deltaDistance / getWidth());
                    initialDistance = currentDistance;

                    AppLogger.logTagged("scaleView scale", scale + "");
                    // Below 1 the pivot is recentred, so a zoomed-out view shrinks toward its
                    // middle.
                    if (scale < 1) {
                        setPivot((viewRect.right) / 2, (viewRect.bottom) / 2);
                    }

                    // Values under 0.4 are not applied, so the view never shrinks past that
                    // mid-pinch, although scale still holds the smaller value.
                    if (scale < 0.4) {
                        //缩放过小时不处理
                    } else {
                        setScale(scale);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Fires whenever the count is 1 at lift, which includes after a one-finger drag
                // and after a pinch whose other finger lifted first.
                if (touch_state == 1) {
                    clickListener.onClick(this);
                }
                touch_state = 0;
                downX = 0;
                downY = 0;
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers snaps the pinch result into the range 1..2.
                touch_state--;

                if (scale < 1f) {
                    setScale(1f);
                } else if (scale > 2f) {
                    setScale(2f);
                }
                break;

        }

        return true;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //初始化
    public void setInitScale() {
        setScaleX(1f);
        setScaleY(1f);
        setPivot(getWidth() / 2, getHeight() / 2);
        scale = 0;
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setPivot(float pivotX, float pivotY) {
        setPivotX(pivotX);
        setPivotY(pivotY);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }


    public interface ClickListener {
        void onClick(View v);
    }

}

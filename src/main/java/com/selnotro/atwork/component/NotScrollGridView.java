package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a scrolling list, and that tells a
 * listener when a press lands where there is no item.
 */
public class NotScrollGridView extends GridView {

    private OnTouchInvalidPositionListener touchInvalidListener;

    public interface OnTouchInvalidPositionListener {
        /** True when the listener took the touch; then the grid does not handle it. */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public NotScrollGridView(Context context) {
        super(context);
    }

    public NotScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != touchInvalidListener && MotionEvent.ACTION_DOWN == ev.getActionMasked()
                && AdapterView.INVALID_POSITION == pointToPosition((int) ev.getX(), (int) ev.getY())
                && touchInvalidListener.onTouchInvalidPosition(ev.getActionMasked())) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener touchInvalidPositionListener) {
        this.touchInvalidListener = touchInvalidPositionListener;
    }
}

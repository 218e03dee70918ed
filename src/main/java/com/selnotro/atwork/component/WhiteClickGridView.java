package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that tells a listener when a press starts on empty space and not on any item
 * (as WhiteClickRecycleView does for a RecyclerView).
 */
public class WhiteClickGridView extends GridView {

    private OnTouchInvalidPositionListener touchInvalidListener;

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public WhiteClickGridView(Context context) {
        super(context);
    }

    public WhiteClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (MotionEvent.ACTION_DOWN == ev.getAction() && INVALID_POSITION == pointToPosition((int) ev.getX(), (int) ev.getY())
                && null != touchInvalidListener) {
            touchInvalidListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener touchInvalidPositionListener) {
        this.touchInvalidListener = touchInvalidPositionListener;
    }
}

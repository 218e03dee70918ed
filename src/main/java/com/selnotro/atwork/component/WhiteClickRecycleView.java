/*
 * A RecyclerView that tells a listener when a touch goes down on blank space, meaning a point not
 * covered by any child view, such as the area below the last item. The event is always passed on
 * to the normal RecyclerView handling afterwards, so scrolling and item clicks still work.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WhiteClickRecycleView extends RecyclerView {

    private OnTouchInvalidPositionListener touchInvalidListener;

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public WhiteClickRecycleView(Context context) {
        super(context);
    }

    public WhiteClickRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteClickRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction equals ACTION_DOWN only for the first pointer going down; later pointers
        // report other actions and are not checked.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            //按下位置不在item上时通知监听器
            View childView = this.findChildViewUnder(ev.getX(),ev.getY());
            if (null == childView) {
                if (null != touchInvalidListener) {
                    // The masked action is always ACTION_DOWN here. The listener's boolean result
                    // is ignored, and the event still goes to super below.
                    touchInvalidListener.onTouchInvalidPosition(ev.getActionMasked());
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener touchInvalidPositionListener) {
        this.touchInvalidListener = touchInvalidPositionListener;
    }
}

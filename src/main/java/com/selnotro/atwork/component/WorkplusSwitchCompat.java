/*
 * A SwitchCompat with fixed thumb and track tint colours whose own click never toggles it. A tap
 * only notifies OnClickNotPerformToggleListener, drags are swallowed, and the checked state
 * changes only through calls such as setChecked.
 */
package com.selnotro.atwork.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

public class WorkplusSwitchCompat extends SwitchCompat {

    private OnClickNotPerformToggleListener listener;

    public WorkplusSwitchCompat(Context context) {
        super(context);
        initTint();
        initTouch();
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint();
        initTouch();
    }

    private void initTint() {
        // ColorStateList uses the first matching state set. Disabled is listed first, so a
        // disabled switch gets the disabled colour whether it is checked or not.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked
        };

        ColorStateList tintThumb = new ColorStateList(states, new int[] {0xff8eccff, 0xff1a98ff, 0xffffffff});
        ColorStateList trackList = new ColorStateList(states, new int[] {0x4c8eccff, 0x4c1a98ff, 0x4cdcdcdc});
        // The thumb and track each receive a colour list built from the same state sets.
        setThumbTintList(tintThumb);
        setTrackTintList(trackList);

        getThumbTintList();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouch() {
        // Consuming ACTION_MOVE stops the thumb from being dragged to another position. Down and
        // up events still reach the switch, so a tap ends in performClick.
        setOnTouchListener((v, event) -> MotionEvent.ACTION_MOVE == event.getAction());
    }

    @Override
    public boolean performClick() {
        if (null != listener) {
            listener.onClick();
        }
        return true;
    }

    public void setOnClickNotPerformToggle(OnClickNotPerformToggleListener listener) {
        this.listener = listener;
    }

    public interface OnClickNotPerformToggleListener {
        void onClick();
    }
}

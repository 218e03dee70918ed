/*
 * SwitchCompat that never toggles itself. performClick only notifies the optional listener, and
 * the touch listener consumes move events, so dragging cannot flip it either; the owner sets the
 * checked state. Thumb and track are tinted from getMainColor, which subclasses may override.
 * Because initTint runs in the constructor, an override must not rely on subclass fields.
 */
package com.velbevan.workplus.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

public class WorkplusSwitchCompat extends SwitchCompat {

    private OnClickNotPerformToggleListener clickListener;

    public WorkplusSwitchCompat(Context context) {
        super(context);
        initTint();
        initListeners();

    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTint();
        initListeners();
    }

    private void initListeners() {
        // swallow drag gestures so the switch cannot be toggled by sliding
        setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
    }


    protected void initTint() {
        // ColorStateList picks the first matching state set, so checked is tested before
        // unchecked.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        int[] thumbColors = new int[]{
                getMainColor(),
                0xFFFFFFFF
        };

        // Alpha 76 of 255 is about 30% opacity for the checked track, and the 0x4c alpha in the
        // unchecked color is the same 76.
        int[] trackColors = new int[]{
                ColorUtils.setAlphaComponent(getMainColor(), 76),
                0x4cdcdcdc
        };

        ColorStateList thumbColorStateList = new ColorStateList(states, thumbColors);
        ColorStateList trackColorStateList = new ColorStateList(states, trackColors);


        setThumbTintList(thumbColorStateList);
        setTrackTintList(trackColorStateList);
    }

    @Override
    public boolean performClick() {
        if (null != this.clickListener) {
            this.clickListener.onToggleClick();
        }

        // super.performClick, which would toggle, is never called, and returning true reports the
        // click as handled.
        return true;
    }

    /**
     * a click only notifies this listener, the switch does not toggle its status automatically
     * @param onClickNotPerformToggleListener
     */
    public void setOnClickNotPerformToggle(OnClickNotPerformToggleListener onClickNotPerformToggleListener) {
        this.clickListener = onClickNotPerformToggleListener;
    }


    public interface OnClickNotPerformToggleListener {

        void onToggleClick();
    }

    protected int getMainColor() {
        return 0xff1a98ff;
    }

}

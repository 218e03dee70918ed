package com.selnotro.atwork.component.seekbar.sliding.listener;

import com.selnotro.atwork.component.seekbar.BaseSeekBar;

/** Told the thumb indices a drag left the bar at. */
public interface OnRangeBarChangeListener {

    void onIndexChange(BaseSeekBar bar, int leftIndex, int rightIndex);
}

package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.util.AttributeSet;

import com.selnotro.atwork.component.seekbar.BaseSeekBar;

/** The seek bar whose thumbs slide from tick to tick, as the text size screens show it. */
public class SlidingSeekBar extends BaseSeekBar {

    public SlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

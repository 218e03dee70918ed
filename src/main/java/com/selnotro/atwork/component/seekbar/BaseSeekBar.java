package com.selnotro.atwork.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.selnotro.atwork.component.seekbar.sliding.listener.OnRangeBarChangeListener;

/**
 * A bar of ticks 0..max (android:max) with a left and a right thumb index; a bar that shows one
 * value keeps both on the same tick. A drag tells the listener the new indices.
 */
public class BaseSeekBar extends AppCompatSeekBar {

    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    leftIndex = progress;
                    rightIndex = progress;
                }
                if (fromUser && null != listener) {
                    listener.onIndexChange(BaseSeekBar.this, progress, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Puts the thumbs on these ticks; the listener is not told. */
    public void setThumbIndices(int leftIndex, int rightIndex) {
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        setProgress(leftIndex);
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }
}

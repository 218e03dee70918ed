package com.velbevan.workplus.ui.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen's root that tells when the soft keyboard comes up or goes down: the window resizes the
 * root, and a drop in height of more than a fifth of the screen is the keyboard. Its height goes to
 * the height listener.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKeyboardChangeListener keyboardChangeListener;
    private SizeListener keyboardHeightListener;
    private boolean keyboardShown = false;
    private int fullHeight = 0;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.keyboardChangeListener = listener;
    }

    public void setOnKeyBoardHeightListener(SizeListener listener) {
        this.keyboardHeightListener = listener;
    }

    /** The height of the display the layout is shown on, in pixels. */
    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = w != oldw ? h : Math.max(fullHeight, h);
        int covered = fullHeight - h;
        boolean shown = covered > getScreenHeight() / 5;
        if (shown && null != keyboardHeightListener) {
            keyboardHeightListener.onSizeChanged(covered);
        }
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (null != keyboardChangeListener) {
                keyboardChangeListener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}

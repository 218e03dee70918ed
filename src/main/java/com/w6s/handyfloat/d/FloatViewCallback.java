/*
 * Callbacks for a floating view. They report attach and detach, state changes carrying a dirty
 * flag and a former type, dismissal, the start and moves of a touch, and long clicks.
 */
package com.w6s.handyfloat.d;

import android.view.MotionEvent;
import android.view.View;

/**
 * description:弹窗辅助回调
 */
public interface FloatViewCallback {
    void onAttach(View floatView);

    void onDetach(View floatView);

    void onStateChange(boolean isDirty, String formerType, View floatView);

    void dismiss();

    void onTouchStart(View view, MotionEvent motionEvent);

    void onTouchMove(View view, MotionEvent motionEvent);

    void onLongClick(View view);
}

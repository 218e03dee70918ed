/*
 * A FrameLayout carrying window layout parameters for showing it as an overlay, built once in the
 * constructor and returned as the same object by the getter, so changes to it change this view's
 * stored position. overMargin, moveDirection and the initial-move flag are only stored and
 * returned here; nothing in this class reads them.
 */
package com.talnolin.cloundlink.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A frame that floats over other apps at a position (its window's layout parameters); its touch listener moves it.
 * It keeps overMargin from the screen's edges and, with moveDirection, the edge it may settle on.
 */
public class FloatingView extends FrameLayout {
    private final WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
    private int overMargin;
    private int moveDirection;
    private boolean animateInitialMove;

    public FloatingView(Context context, int x, int y) {
        super(context);
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays; older releases get
        // TYPE_PHONE.
        windowLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input and the soft keyboard stay with the window underneath.
        windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;
        // With START and TOP gravity, x and y are offsets from those edges, e.g. x=0, y=200 places
        // it 200 pixels down at the start edge.
        windowLayoutParams.gravity = Gravity.START | Gravity.TOP;
        windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.x = x;
        windowLayoutParams.y = y;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowLayoutParams;
    }

    public void setOverMargin(int overMargin) {
        this.overMargin = overMargin;
    }

    public int getOverMargin() {
        return overMargin;
    }

    public void setMoveDirection(int moveDirection) {
        this.moveDirection = moveDirection;
    }

    public int getMoveDirection() {
        return moveDirection;
    }

    public void setAnimateInitialMove(boolean animate) {
        this.animateInitialMove = animate;
    }

    public boolean isAnimateInitialMove() {
        return animateInitialMove;
    }
}

package com.talnolin.cloundlink.view;

import android.view.View;
import com.talnolin.cloundlink.manager.FloatingWindowManager;

public class FloatingView {
    private FloatingWindowManager onTouchListener;
    public void setOnTouchListener(FloatingWindowManager onTouchListener) { this.onTouchListener = onTouchListener; }
    private int overMargin;
    public void setOverMargin(int overMargin) { this.overMargin = overMargin; }
    private int moveDirection;
    public void setMoveDirection(int moveDirection) { this.moveDirection = moveDirection; }
    private boolean animateInitialMove;
    public void setAnimateInitialMove(boolean animateInitialMove) { this.animateInitialMove = animateInitialMove; }
    public void addView(View a0) {}
    private String windowLayoutParams;
    public String getWindowLayoutParams() { return windowLayoutParams; }
    public FloatingWindowManager getOnTouchListener() { return onTouchListener; }
    public int getOverMargin() { return overMargin; }
    public int getMoveDirection() { return moveDirection; }
    public boolean isAnimateInitialMove() { return animateInitialMove; }
}

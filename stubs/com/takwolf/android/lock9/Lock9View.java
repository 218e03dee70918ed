package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lock9View pattern-lock widget: a 3x3 grid of nodes numbered 1 to 9. A drag
 * across the nodes gives the pattern as the string of node numbers, handed to the callback when the
 * finger lifts: fewer than 4 nodes goes to c, a pattern on the low-strength list to b, any other to a.
 */
public class Lock9View extends View {

    /** Pattern callback: a for an accepted pattern, b for a low-strength one, c for one too short. */
    public interface a {
        void a(String digest);

        void b(String digest);

        void c(String digest);
    }

    private static final int MIN_NODES = 4;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_SUCCESS = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private List<String> lowStrength = new ArrayList<>();
    private a callBack;
    private int state = STATE_NORMAL;

    public Lock9View(Context context) {
        super(context);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(a callBack) {
        this.callBack = callBack;
    }

    public void setGestureLockLowStrength(List<String> patterns) {
        lowStrength = patterns == null ? new ArrayList<>() : patterns;
    }

    /** Clears the drawn pattern. */
    public void i() {
        state = STATE_NORMAL;
        selected.clear();
        invalidate();
    }

    /** Shows the pattern as wrong, then clears it. */
    public void p() {
        state = STATE_ERROR;
        invalidate();
        postDelayed(this::i, 500);
    }

    /** Shows the pattern as accepted. */
    public void o() {
        state = STATE_SUCCESS;
        invalidate();
    }

    private int nodeAt(float x, float y) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        if (cellW <= 0 || cellH <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        int col = (int) (x / cellW);
        int row = (int) (y / cellH);
        float cx = (col + 0.5f) * cellW;
        float cy = (row + 0.5f) * cellH;
        float radius = Math.min(cellW, cellH) / 3f;
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
            return -1;
        }
        return row * 3 + col + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                i();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(event.getX(), event.getY());
                if (node > 0 && !selected.contains(node)) {
                    selected.add(node);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void finishPattern() {
        if (selected.isEmpty() || callBack == null) {
            return;
        }
        StringBuilder digest = new StringBuilder();
        for (int node : selected) {
            digest.append(node);
        }
        String pattern = digest.toString();
        if (selected.size() < MIN_NODES) {
            callBack.c(pattern);
        } else if (lowStrength.contains(pattern)) {
            callBack.b(pattern);
        } else {
            callBack.a(pattern);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) / 6f;
        for (int n = 1; n <= 9; n++) {
            boolean on = selected.contains(n);
            paint.setColor(!on ? Color.LTGRAY : state == STATE_ERROR ? Color.RED : state == STATE_SUCCESS ? Color.GREEN : Color.BLUE);
            canvas.drawCircle(((n - 1) % 3 + 0.5f) * cellW, ((n - 1) / 3 + 0.5f) * cellH, radius, paint);
        }
    }
}

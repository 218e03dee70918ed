/*
 * Draws a column of letters, each in an equal slice of the view's height, and maps a touch's y to
 * the letter in that slice. setLetters copies the given list and redraws. While a finger is down,
 * each event shows the letter in the optional text view and passes it to the optional listener,
 * even when the letter has not changed. Lifting or cancelling the touch hides the text view.
 */
package com.selnotro.atwork.component.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters of a contact list, top to bottom; touching one tells the listener and shows it large
 * in the given text view until the touch ends.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is turned into pixels, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // The baseline sits a third of the text size below the slice's middle so the glyph
            // looks centred. For example, a height of 260 with 26 letters gives slices of 10, so
            // letter 0 is drawn at 5 plus that offset.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This also keeps the division and list lookup below from running on zero or empty.
        if (letters.isEmpty() || 0 == getHeight()) {
            return false;
        }
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            if (null != textView) {
                textView.setVisibility(GONE);
            }
            return true;
        }
        // The finger can leave the view while dragging, so the index is clamped. With a height of
        // 260 and 26 letters, y 135 gives 13, y -20 gives 0 and y 300 gives 25.
        int index = (int) (event.getY() / getHeight() * letters.size());
        String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, index)));
        if (null != textView) {
            textView.setText(letter);
            textView.setVisibility(VISIBLE);
        }
        if (null != listener) {
            listener.onTouchingLetterChanged(letter);
        }
        return true;
    }
}

/*
 * Measures and draws its range with a copy of the line's paint set to its own text size, leaving
 * the caller's paint untouched. getSize and draw both compute the width as text advance plus
 * radius, so the space the layout reserves is exactly what the rectangle fills.
 */
package com.talnolin.cloundlink.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** Draws its text in its own size and colour on a rounded rectangle of the background colour. */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;
    private final int radius;
    private final float textSize;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius, float textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = radius;
        this.textSize = textSize;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint spanPaint = new Paint(paint);
        spanPaint.setTextSize(textSize);
        // E.g. text 40.4 pixels wide with radius 12 reserves 52 pixels; fm is not changed here.
        return Math.round(spanPaint.measureText(text, start, end) + radius);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint spanPaint = new Paint(paint);
        spanPaint.setTextSize(textSize);
        float width = spanPaint.measureText(text, start, end) + radius;
        spanPaint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, spanPaint);
        spanPaint.setColor(textColor);
        // Text starts half a radius in, centring it in the added width, on the line's baseline y.
        canvas.drawText(text, start, end, x + radius / 2f, y, spanPaint);
    }
}

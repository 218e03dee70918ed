/*
 * Single-line text view that picks a text size so the text fits its max width. The size bounds
 * come from XML attributes, defaulting to 48 and 24 pixels. Each text change re-runs the fit,
 * which starts at the maximum size and steps down one pixel at a time.
 */
package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.velbevan.workplus.ui.component.R;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/**
 * 自动设置字体内容大小
 */
public class AutoAlignTextView extends AppCompatTextView {


    private float minTextSize;
    private float maxTextSize;

    public AutoAlignTextView(Context context) {
        this(context, null);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        // The text set inside super() was sized before the bounds above were read.
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Shrinks the text size step by step from the maximum until the text fits the max width
     * or the minimum size is reached.
     */
    private void adjustTextSize() {
        int maxWidth = getMaxWidth();
        // Nothing is resized unless a max width is set, because getMaxWidth is the only width the
        // fit uses.
        if (maxWidth <= 0) {
            return;
        }

        String text = getText().toString();
        // Usable width is the max width minus horizontal padding and a further 2dp; for example,
        // max width 300, padding 10 on each side and 2dp as 6px gives 274.
        int textViewWidth = maxWidth - getPaddingLeft() - getPaddingRight() - DensityUtil.dp2px(2.0f);
        if (textViewWidth <= 0) {
            return;
        }

        // Sizes are tried on a copy of the view's paint, so the live paint is not changed while
        // measuring.
        TextPaint textPaint = new TextPaint(getPaint());
        float textSize = maxTextSize;
        textPaint.setTextSize(textSize);
        // The loop stops once the size is no longer above minTextSize, so text that still
        // overflows keeps that smallest size; with max 48 and min 24 it tries 48, 47, and so on,
        // down to 24 at most.
        while (textPaint.measureText(text) > textViewWidth && textSize > minTextSize) {
            textSize = textSize - 1;
            textPaint.setTextSize(textSize);
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }



    public void initAttributes(Context context, AttributeSet attrs) {
        // Forced to one line because the fit measures the whole text as a single line.
        setMaxLines(1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoAlignTextView);

        maxTextSize = typedArray.getDimension(R.styleable.AutoAlignTextView_maxTextSize, 48);
        minTextSize = typedArray.getDimension(R.styleable.AutoAlignTextView_minTextSize, 24);

    }
}

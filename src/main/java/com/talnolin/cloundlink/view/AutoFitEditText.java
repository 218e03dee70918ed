/*
 * An edit text that chooses a font size, between a floor and the requested size, at which its
 * current text fits the view's inner box, and that shows a clear icon on the right while text is
 * present. Changes to size, text and settings call adjustTextSize, which works out the box and the
 * size range and then calls findTextSize. findTextSize returns a size cached by text length or
 * runs a binary search, whose probes go to the anonymous SizeTester; the tester measures with
 * textPaint at each candidate size. Setters that change the bound, the line limit or the cache
 * mode clear the cache before refitting.
 */
package com.talnolin.cloundlink.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;

public class AutoFitEditText extends AppCompatEditText {
    /**
     * Measures the text at a candidate size; every fit search goes through it.
     */
    private final SizeTester sizeTester;
    /**
     * Paint used for measuring; setTypeface creates it as a copy of the view's paint.
     */
    private TextPaint textPaint;
    /**
     * Upper end of the search in pixels; the search range stops one pixel below it.
     */
    private float targetTextSize;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    /**
     * Inner width in pixels, set by adjustTextSize and read by the tester to wrap lines.
     */
    private int availableWidth;
    /**
     * Target box running from the origin to the inner width and height.
     */
    private final RectF textBounds;
    /**
     * Lower end of the search in pixels.
     */
    private Float minTextSize;
    private boolean enableSizeCache;
    /**
     * Maps text length to the last fitted size; a value of 0 stands for a missing entry.
     */
    private final SparseIntArray textSizeCache;
    /**
     * Stays false until the constructor ends, so resize calls made before that do nothing.
     */
    private boolean initialized;
    /**
     * Line limit read by the tester; -1 means no limit.
     */
    private int maxLinesLimit;
    private OnDrawableRightClickListener drawableRightListener;

    private Drawable clearDrawable;

    public AutoFitEditText(Context context) {
        this(context, null, 0);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textBounds = new RectF();
        textSizeCache = new SparseIntArray();
        lineSpacingMultiplier = 1.0F;
        lineSpacingExtra = 0.0F;
        enableSizeCache = true;
        initialized = false;
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_baseline_backspace_24);
        // The floor is 24sp in pixels, for example 72px at a scaled
        // density of 3.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24.0F, this.getResources().getDisplayMetrics());
        // The size from XML or the theme becomes the upper end of the search.
        targetTextSize = getTextSize();
        // An unset limit of 0 becomes -1, which is read as unlimited.
        if (this.maxLinesLimit == 0) {
            this.maxLinesLimit = -1;
        }

        sizeTester = new SizeTester() {
            final RectF bounds;

            {
                this.bounds = new RectF();
            }

            @Override
            @TargetApi(16)
            public int measure(int textSize, RectF targetBounds) {
                AutoFitEditText.this.textPaint.setTextSize((float) textSize);
                String text = AutoFitEditText.this.getText().toString();
                // In single-line mode the box is one font spacing tall and as wide as the
                // unwrapped text.
                boolean singleLineMode = AutoFitEditText.this.getMaxLines() == 1;
                if (singleLineMode) {
                    this.bounds.bottom = AutoFitEditText.this.textPaint.getFontSpacing();
                    this.bounds.right = AutoFitEditText.this.textPaint.measureText(text);
                } else {
                    // Multi-line text wraps at availableWidth using the stored line spacing.
                    StaticLayout layout = new StaticLayout(text, AutoFitEditText.this.textPaint, AutoFitEditText.this.availableWidth, Layout.Alignment.ALIGN_NORMAL, AutoFitEditText.this.lineSpacingMultiplier, AutoFitEditText.this.lineSpacingExtra, true);
                    // Having more lines than the limit counts as too big, whatever the bounds are.
                    if (AutoFitEditText.this.getMaxLines() != -1 && layout.getLineCount() > AutoFitEditText.this.getMaxLines()) {
                        return 1;
                    }

                    this.bounds.bottom = (float) layout.getHeight();
                    int maxWidth = -1;

                    // The box is as wide as the widest laid-out line.
                    for (int maxHeight = 0; maxHeight < layout.getLineCount(); ++maxHeight) {
                        if (maxWidth < (int) layout.getLineWidth(maxHeight)) {
                            maxWidth = (int) layout.getLineWidth(maxHeight);
                        }
                    }

                    this.bounds.right = (float) maxWidth;
                }

                // Moving the box to the origin lets contains compare plain sizes against the
                // target box.
                this.bounds.offsetTo(0.0F, 0.0F);
                // Returns -1 when the text fits and 1 when it does not.
                return targetBounds.contains(this.bounds) ? -1 : 1;
            }
        };
        initialized = true;
    }

    private void adjustTextSize() {
        if (initialized) {
            // The pixel floor is rounded to give the low end; for example, a 72px floor with a
            // 96px target searches 72 to 95.
            int startSize = Math.round(minTextSize);
            int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
            availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // Before the first layout the measured width is 0, so no search runs.
            if (availableWidth > 0) {
                textBounds.right = (float) availableWidth;
                textBounds.bottom = (float) heightLimit;
                // super.setTextSize in pixels applies the result without touching targetTextSize,
                // which the overrides in this class would reset.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) findTextSize(startSize, (int) targetTextSize, sizeTester, textBounds));
            }
        }
    }

    private int binarySearchTextSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start;
        // The upper bound passed in is exclusive.
        end = end - 1;
        int centerSize = 0;

        while (start <= end) {
            // Since + binds before >>>, the sum is shifted right without sign, which halves it.
            centerSize = start + end >>> 1;
            int comparison = sizeTester.measure(centerSize, availableSpace);
            // On a fit, lastBest takes the lower bound as it was before the bound moves above
            // centerSize.
            if (comparison < 0) {
                lastBest = start;
                start = centerSize + 1;
            } else {
                // The tester here returns only -1 or 1, so it never reports an exact match.
                if (comparison <= 0) {
                    return centerSize;
                }

                // When the text is too big, both the range and lastBest drop to one below
                // centerSize.
                end = centerSize - 1;
                lastBest = end;
            }
        }

        // Example: for 72..95 where sizes up to 87 fit, the probes are 83, 89, 86, 87 and 88, and
        // 87 is returned.
        return lastBest;
    }

    private int findTextSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        if (enableSizeCache) {
            String text = getText().toString();
            // The key is only the text length, so different texts of the same length share an
            // entry.
            int key = text == null ? 0 : text.length();
            int size = textSizeCache.get(key);
            // A stored 0 is taken as a miss and leads to a new search.
            if (size != 0) {
                return size;
            } else {
                size = binarySearchTextSize(start, end, sizeTester, availableSpace);
                textSizeCache.put(key, size);
                return size;
            }
        } else {
            return binarySearchTextSize(start, end, sizeTester, availableSpace);
        }
    }

    private void requestResize() {
        adjustTextSize();
    }

    public int getMaxLines() {
        return maxLinesLimit;
    }

    public Float getMinTextSize() {
        return minTextSize;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fitted sizes depend on the box, so the cache is cleared on any size change.
        textSizeCache.clear();
        super.onSizeChanged(w, h, oldw, oldh);
        // If the size is unchanged, the refit is skipped.
        if (w != oldw || h != oldh) {
            this.requestResize();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        // The clear icon is drawn on the right only while there is text.
        if (TextUtils.isEmpty(text)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Cached sizes belong to the previous text, so they are dropped before resizing.
        if (initialized) {
            textSizeCache.clear();
        }
        // Runs on every change; adjustTextSize ignores it until construction has finished.
        requestResize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The right zone covers the compound drawable and the right padding; for example, a
            // width of 600 with total right padding of 80 covers x from 521 to 599.
            if (x > getWidth() - getTotalPaddingRight() && x < getWidth() && y > 0 && y < getHeight()) {
                drawableRightListener.onDrawableRightClick();
            }
        }
        // Every touch is also passed to super.onTouchEvent for focus, cursor and keyboard.
        return super.onTouchEvent(event);
    }

    public void setDrawableRightListener(OnDrawableRightClickListener listener) {
        this.drawableRightListener = listener;
    }

    public void setEnableSizeCache(boolean enable) {
        // Switching mode clears the cache so that old entries are not reused.
        enableSizeCache = enable;
        textSizeCache.clear();
        adjustTextSize();
    }

    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the StaticLayout the tester builds.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    public void setLines(int lines) {
        super.setLines(lines);
        // The copy kept here is the one getMaxLines and the tester read.
        maxLinesLimit = lines;
        requestResize();
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        maxLinesLimit = maxLines;
        requestResize();
    }

    public void setMinTextSize(Float minTextSize) {
        this.minTextSize = minTextSize;
        requestResize();
    }

    public void setSingleLine() {
        super.setSingleLine();
        maxLinesLimit = 1;
        requestResize();
    }

    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLinesLimit = 1;
        } else {
            // Leaving single-line mode removes the line limit.
            maxLinesLimit = -1;
        }

        requestResize();
    }

    public void setTextSize(float size) {
        // The size is in scaled pixels and is converted to the pixel target used by findTextSize.
        targetTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        // Old sizes were fitted under the previous bound, so the cache is cleared.
        textSizeCache.clear();
        adjustTextSize();
    }

    public void setTextSize(int unit, float size) {
        Context c = this.getContext();
        Resources r;
        // With no context, the system resources supply the display metrics.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        targetTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        textSizeCache.clear();
        adjustTextSize();
    }

    public void setTypeface(Typeface tf) {
        // The measuring paint is created on the first call and gets each later typeface as well,
        // so measuring matches drawing.
        if (textPaint == null) {
            textPaint = new TextPaint(getPaint());
        }

        textPaint.setTypeface(tf);
        super.setTypeface(tf);
    }

    private interface SizeTester {
        /**
         * Returns a negative value when text at textSize fits availableSpace and a positive value
         * when it does not.
         */
        int measure(int textSize, RectF availableSpace);
    }

    public interface OnDrawableRightClickListener {
        /**
         * Called when a touch is released inside the right-hand drawable zone.
         */
        void onDrawableRightClick();
    }
}

/*
 * TextView that offers letter spacing on every API level. From Lollipop on, each getter and setter
 * simply defers to TextView. On older versions it keeps the raw text and the spacing in fields and
 * rebuilds a spanned display string whenever either changes. On those versions getText returns the
 * stored raw text, not the padded string that is displayed.
 */
package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {
    /**
     * Used only below Lollipop, where it sets the horizontal scale of the inserted spaces.
     */
    private float spacing = 0.0f;
    private CharSequence textValue;

    /**
     * Pre-Lollipop fallback: puts a non-breaking space between characters and scales
     * those spaces horizontally to emulate letter spacing.
     */
    private void applySpacing() {
        final StringBuilder builder = new StringBuilder();

        // Null text is treated as empty, which produces an empty display string.
        if (this.textValue == null) {
            this.textValue = "";
        }

        for (int i = 0; i < this.textValue.length(); ++i) {
            builder.append(this.textValue.charAt(i));
            if (i + 1 < this.textValue.length()) {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            // Separators sit at every odd index of the built string, so stepping by 2 from 1
            // reaches each one; "abc" becomes a, space, b, space, c, and indexes 1 and 3 get the
            // span.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // The scale is (spacing + 1) / 10: spacing 0 gives 0.1, a tenth of the normal
                // space width, and spacing 9 gives 1.0, the normal width.
                finalText.setSpan(new ScaleXSpan((spacing+1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Calls super.setText directly, because this class's own setText would overwrite textValue
        // with the padded string.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getLetterSpacing() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            return super.getLetterSpacing();
        } else {
            return this.spacing;
        }
    }

    @Override
    public CharSequence getText() {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            return super.getText();
        }
        return this.textValue;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            super.setLetterSpacing(letterSpacing);
        } else {
            this.spacing = letterSpacing;
            applySpacing();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            super.setText(text, type);
        } else {
            this.textValue = text;
            applySpacing();
        }
    }
}

// Stand-in for the Android-skin-support library: keeps a TextView's text color, hint color and
// compound drawable resources and re-reads them from the skin on each applySkin.
package skin.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.c.a.d;

public class SkinCompatTextHelper extends c {

    private final TextView view;
    private int textColorResId = INVALID_ID;
    private int textColorHintResId = INVALID_ID;
    private int left = INVALID_ID, top = INVALID_ID, right = INVALID_ID, bottom = INVALID_ID;
    private int start = INVALID_ID, end = INVALID_ID;

    protected SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView view) {
        return new SkinCompatTextHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        // In ascending id order, as obtainStyledAttributes expects.
        int[] attrIds = {android.R.attr.textAppearance, android.R.attr.textColor, android.R.attr.textColorHint,
                android.R.attr.drawableTop, android.R.attr.drawableBottom, android.R.attr.drawableLeft,
                android.R.attr.drawableRight, android.R.attr.drawableStart, android.R.attr.drawableEnd};
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, 0);
        try {
            int appearance = a.getResourceId(0, INVALID_ID);
            if (appearance != INVALID_ID) readTextAppearance(context, appearance);
            textColorResId = a.getResourceId(1, textColorResId);
            textColorHintResId = a.getResourceId(2, textColorHintResId);
            top = a.getResourceId(3, INVALID_ID);
            bottom = a.getResourceId(4, INVALID_ID);
            left = a.getResourceId(5, INVALID_ID);
            right = a.getResourceId(6, INVALID_ID);
            start = a.getResourceId(7, INVALID_ID);
            end = a.getResourceId(8, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    private void readTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor, android.R.attr.textColorHint});
        try {
            textColorResId = a.getResourceId(0, textColorResId);
            textColorHintResId = a.getResourceId(1, textColorHintResId);
        } finally {
            a.recycle();
        }
    }

    public void onSetTextAppearance(Context context, int resId) {
        readTextAppearance(context != null ? context : view.getContext(), resId);
        applySkin();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
        this.left = INVALID_ID;
        this.right = INVALID_ID;
        applyCompoundDrawables();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.start = INVALID_ID;
        this.end = INVALID_ID;
        applyCompoundDrawables();
    }

    /** Shortened name of onSetCompoundDrawablesRelativeWithIntrinsicBounds. */
    public void j(int start, int top, int end, int bottom) {
        onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    /** Shortened name of onSetCompoundDrawablesWithIntrinsicBounds. */
    public void k(int left, int top, int right, int bottom) {
        onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Shortened name of applySkin. */
    public void d() {
        applySkin();
    }

    @Override
    protected void b() {
        // Any color id that is not a framework id is applied here, whereas the library's helper
        // skips AppCompat's abc_primary_text_disable_only_material_light and
        // abc_secondary_text_material_light, so those default colors stay unskinned.
        textColorResId = a(textColorResId);
        if (textColorResId != INVALID_ID) {
            ColorStateList color = d.c(view.getContext(), textColorResId);
            if (color != null) view.setTextColor(color);
        }
        textColorHintResId = a(textColorHintResId);
        if (textColorHintResId != INVALID_ID) {
            ColorStateList color = d.c(view.getContext(), textColorHintResId);
            if (color != null) view.setHintTextColor(color);
        }
        applyCompoundDrawables();
    }

    private Drawable drawable(int resId) {
        resId = a(resId);
        return resId == INVALID_ID ? null : d.d(view.getContext(), resId);
    }

    private void applyCompoundDrawables() {
        if (start != INVALID_ID || end != INVALID_ID) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable(start), drawable(top), drawable(end), drawable(bottom));
        } else if (left != INVALID_ID || top != INVALID_ID || right != INVALID_ID || bottom != INVALID_ID) {
            view.setCompoundDrawablesWithIntrinsicBounds(drawable(left), drawable(top), drawable(right), drawable(bottom));
        }
    }
}

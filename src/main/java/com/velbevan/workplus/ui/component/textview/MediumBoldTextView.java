/*
 * Text view that applies BoldTextHelper's medium-bold style in every constructor, after the
 * superclass has finished its own setup.
 */
package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.velbevan.workplus.ui.component.util.BoldTextHelper;

/**
 * 中等字体
 */
public class MediumBoldTextView extends AppCompatTextView {
    public MediumBoldTextView(Context context) {
        super(context);
        applyBold();
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBold();
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBold();
    }

    /**
     * Protected so a subclass can replace or extend the styling step that every constructor runs.
     */
    protected void applyBold() {
        BoldTextHelper.setMediumBold(this);
    }
}

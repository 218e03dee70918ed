package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view for names and lists: lines are filled greedily, as many characters as fit, before wrapping. */
public class AutoSplitTextView extends AppCompatTextView {

    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }
}

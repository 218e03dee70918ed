package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.f.c;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerBuilder (shortened names of the app's copy, not served): k sets the
 * fields shown, h the range, e the title, i the submit text, a builds; the others set looks this stand-in does not draw.
 */
public class b {
    private final Context context;
    private final g listener;
    private Calendar start;
    private Calendar end;
    private String title;
    private String submitText;
    private boolean[] type;

    public b(Context context, g listener) {
        this.context = context;
        this.listener = listener;
    }

    public b k(boolean[] type) { this.type = type; return this; }
    public b g(String year, String month, String day, String hour, String minute, String second) { return this; }
    public b h(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }
    public b b(boolean cyclic) { return this; }
    public b e(String title) { this.title = title; return this; }
    public b i(String submitText) { this.submitText = submitText; return this; }
    public b j(int color) { return this; }
    public b d(int color) { return this; }
    public b f(int visibleItems) { return this; }
    public b c(boolean outSideCancelable) { return this; }

    public c a() {
        return new c(context, listener, title, submitText, start, end, type);
    }
}

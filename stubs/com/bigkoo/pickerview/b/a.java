package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e_2;
import com.bigkoo.pickerview.f.b;

/**
 * Stand-in for Android-PickerView's OptionsPickerBuilder (shortened names of the app's copy, not served): f sets the
 * title, k the submit text, j the first selection, a builds; the others set looks this stand-in does not draw.
 */
public class a {
    private final Context context;
    private final e_2 listener;
    private String title;
    private String submitText;
    private final int[] selected = new int[3];

    public a(Context context, e_2 listener) {
        this.context = context;
        this.listener = listener;
    }

    public a i(String label1, String label2, String label3) { return this; }
    public a b(boolean cyclic) { return this; }
    public a f(String title) { this.title = title; return this; }
    public a k(String submitText) { this.submitText = submitText; return this; }
    public a g(boolean cyclic1, boolean cyclic2, boolean cyclic3) { return this; }
    public a d(boolean linkage) { return this; }
    public a j(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        return this;
    }
    public a l(int color) { return this; }
    public a e(int color) { return this; }
    public a h(int visibleItems) { return this; }
    public a c(boolean outSideCancelable) { return this; }

    public b a() {
        return new b(context, listener, title, submitText, selected);
    }
}

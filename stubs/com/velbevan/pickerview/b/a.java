/* Stand-in for the time picker library's (PickerView) shortened names, which no registry serves: the picker's builder. */
package com.velbevan.pickerview.b;

import android.content.Context;

import com.velbevan.pickerview.d.e;
import com.velbevan.pickerview.f.b;

import java.util.Calendar;

/** Gathers the picker's settings; a() builds the picker. Only the settings the picker shows are kept. */
public class a {
    public final Context context;
    public final e listener;
    public Calendar date = Calendar.getInstance();
    public Calendar start;
    public Calendar end;
    public String cancelText = "Cancel";
    public String submitText = "OK";
    public boolean[] type = {true, true, true, true, true, false};

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The range of dates that can be chosen; null leaves that end open. */
    public a h(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /** The date shown first. */
    public a e(Calendar date) {
        if (date != null) {
            this.date = date;
        }
        return this;
    }

    public a d(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public a k(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /** Which of year, month, day, hours, minutes, seconds can be chosen. */
    public a m(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Cyclic wheels: the dialog's pickers have none. */
    public a g(boolean cyclic) {
        return this;
    }

    /** Labels only on the centre item: the dialog's pickers show none. */
    public a b(boolean centerLabel) {
        return this;
    }

    /** Title, text size and colours of the wheels: the dialog keeps the platform's look. */
    public a l(int color) {
        return this;
    }

    public a i(int size) {
        return this;
    }

    public a j(int color) {
        return this;
    }

    public a c(int color) {
        return this;
    }

    /** Wheel labels (year, month, day, hours, minutes, seconds): the platform pickers label themselves. */
    public a f(String year, String month, String day, String hours, String minutes, String seconds) {
        return this;
    }

    public b a() {
        return new b(this);
    }
}

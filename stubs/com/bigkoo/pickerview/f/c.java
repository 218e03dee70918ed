package com.bigkoo.pickerview.f;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.d.g;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's time picker (shortened names of the app's copy, not served): a dialog with a
 * date picker within the range; B sets the shown date, u shows it, and the submit button tells the listener.
 */
public class c {
    private final Context context;
    private final g listener;
    private final String title;
    private final String submitText;
    private final Calendar start;
    private final Calendar end;
    private Calendar date = Calendar.getInstance();

    public c(Context context, g listener, String title, String submitText, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.submitText = submitText;
        this.start = start;
        this.end = end;
    }

    public void B(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void u() {
        DatePicker picker = new DatePicker(context);
        if (start != null) {
            picker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            picker.setMaxDate(end.getTimeInMillis());
        }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(context).setTitle(title).setView(picker)
                .setPositiveButton(submitText, (dialog, which) -> {
                    Calendar chosen = (Calendar) date.clone();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.a(chosen.getTime(), picker);
                })
                .show();
    }
}

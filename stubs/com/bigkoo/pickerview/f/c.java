package com.bigkoo.pickerview.f;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.d.g;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's time picker (shortened names of the app's copy, not served): a dialog with the
 * platform's date picker within the range when year, month or day can be chosen, and its time picker when hours or
 * minutes can; B sets the shown date, u shows it, and the submit button tells the listener the chosen date and time.
 * The app's minute wheel holds the quarter hours: the minute it is given and told is the quarter's index (2 is :30).
 */
public class c {
    private final Context context;
    private final g listener;
    private final String title;
    private final String submitText;
    private final Calendar start;
    private final Calendar end;
    private final boolean[] type;
    private Calendar date = Calendar.getInstance();

    public c(Context context, g listener, String title, String submitText, Calendar start, Calendar end, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.submitText = submitText;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public void B(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void u() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        DatePicker picker = new DatePicker(context);
        if (start != null) {
            picker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            picker.setMaxDate(end.getTimeInMillis());
        }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE) * 15);
        if (type[0] || type[1] || type[2]) {
            layout.addView(picker);
        }
        if (type[3] || type[4]) {
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton(submitText, (dialog, which) -> {
                    Calendar chosen = (Calendar) date.clone();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute() / 15);
                    listener.a(chosen.getTime(), layout);
                })
                .show();
    }
}

/* Stand-in for the time picker library's (PickerView) shortened names, which no registry serves: the picker shown. */
package com.velbevan.pickerview.f;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.velbevan.pickerview.b.a;

import java.util.Calendar;

/**
 * The time picker as a dialog of the platform's date and time pickers: the date part when year,
 * month or day can be chosen, the time part when hours or minutes can. Submit tells the builder's
 * listener the chosen date, kept within the builder's range.
 */
public class b {
    private final a builder;
    public DatePicker datePicker;
    public TimePicker timePicker;

    public b(a builder) {
        this.builder = builder;
    }

    public void t() {
        Calendar date = (Calendar) builder.date.clone();
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (builder.type[0] || builder.type[1] || builder.type[2]) {
            datePicker = new DatePicker(builder.context);
            datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
            layout.addView(datePicker);
        }
        if (builder.type[3] || builder.type[4]) {
            timePicker = new TimePicker(builder.context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(date.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(builder.context)
                .setView(layout)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, (dialog, which) -> builder.listener.a(chosen(date).getTime(), null))
                .show();
    }

    private Calendar chosen(Calendar date) {
        if (datePicker != null) {
            date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            date.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            date.set(Calendar.MINUTE, timePicker.getMinute());
        }
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        if (builder.start != null && date.before(builder.start)) {
            return (Calendar) builder.start.clone();
        }
        if (builder.end != null && date.after(builder.end)) {
            return (Calendar) builder.end.clone();
        }
        return date;
    }
}

/* Stand-in for the time picker library's (PickerView) shortened names, which no registry serves: the date chosen. */
package com.velbevan.pickerview.d;

import android.view.View;

import java.util.Date;

/** Told the date and time the user chose when the picker's submit button is pressed. */
public interface e {
    void a(Date date, View view);
}

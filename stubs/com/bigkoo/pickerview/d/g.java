package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

/** Stand-in for Android-PickerView's time listener (shortened names of the app's copy, not served). */
public interface g {
    void a(Date date, View v);
}

package com.bigkoo.pickerview.d;

import android.view.View;

/** Stand-in for Android-PickerView's options listener (shortened names of the app's copy, not served). */
public interface e_2 {
    void a(int options1, int options2, int options3, View v);
}

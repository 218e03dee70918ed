package com.bigkoo.pickerview.f;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.d.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's options picker (shortened names of the app's copy, not served): a dialog with
 * one wheel a list (A sets one list, z up to three); the submit button tells the listener the chosen indexes.
 */
public class b {
    private final Context context;
    private final e_2 listener;
    private final String title;
    private final String submitText;
    private final int[] selected;
    private final List<List<?>> lists = new ArrayList<>();

    public b(Context context, e_2 listener, String title, String submitText, int[] selected) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.submitText = submitText;
        this.selected = selected;
    }

    public void A(List<?> options) {
        lists.clear();
        lists.add(options);
    }

    public void z(List<?> options1, List<?> options2, List<?> options3) {
        lists.clear();
        for (List<?> list : new List<?>[]{options1, options2, options3}) {
            if (list != null) {
                lists.add(list);
            }
        }
    }

    public void u() {
        LinearLayout row = new LinearLayout(context);
        List<NumberPicker> wheels = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            List<?> list = lists.get(i);
            NumberPicker wheel = new NumberPicker(context);
            String[] labels = new String[list.size()];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = String.valueOf(list.get(j));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(Math.max(0, labels.length - 1));
            if (labels.length > 0) {
                wheel.setDisplayedValues(labels);
            }
            wheel.setValue(Math.min(selected[i], Math.max(0, labels.length - 1)));
            row.addView(wheel);
            wheels.add(wheel);
        }
        // The listener gets a null view here, where the library passes the view that was clicked.
        new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setPositiveButton(submitText, (dialog, which) -> listener.a(
                        wheels.size() > 0 ? wheels.get(0).getValue() : 0,
                        wheels.size() > 1 ? wheels.get(1).getValue() : 0,
                        wheels.size() > 2 ? wheels.get(2).getValue() : 0, (View) null))
                .show();
    }
}

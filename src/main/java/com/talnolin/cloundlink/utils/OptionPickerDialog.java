/*
 * Shows the given strings as a list in a dialog pinned to the bottom of its window. A tap on a row
 * closes the dialog, then hands that row's adapter view, view, position and id to the listener
 * given at construction.
 */
package com.talnolin.cloundlink.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/** A list of options at the bottom of the screen; a tap tells the listener which, and closes it. */
public class OptionPickerDialog extends Dialog {

    public interface OptionClickListener {
        void onClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public OptionPickerDialog(Context context, int themeResId, OptionClickListener listener, List<String> options) {
        super(context, themeResId);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the listener is told, so the listener runs with this
            // dialog already closing.
            dismiss();
            listener.onClick(parent, view, position, id);
        });
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}

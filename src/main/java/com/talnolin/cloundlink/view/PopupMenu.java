/*
 * Builds one centred text row per title in a vertical list. Tapping a row closes the menu, then
 * runs the listener at the same index in actions. Row padding is set in raw pixels.
 */
package com.talnolin.cloundlink.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.cloundlink.R;

import java.util.List;

/** The meeting's "more" menu: one row a title; a tap runs the row's action and closes the menu. */
public class PopupMenu extends Dialog {
    public PopupMenu(Context context, List<String> titles, boolean subtitleEnabled, View.OnClickListener[] actions) {
        super(context, R.style.CloudDialog);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < titles.size(); i++) {
            TextView row = new TextView(context);
            row.setText(titles.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 32, 0, 32);
            // Titles past the end of actions get no listener, so with three titles and two actions
            // the third row only closes the menu.
            View.OnClickListener action = i < actions.length ? actions[i] : null;
            row.setOnClickListener(v -> {
                dismiss();
                if (action != null) {
                    action.onClick(v);
                }
            });
            list.addView(row);
        }
        setContentView(list);
    }
}

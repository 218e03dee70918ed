/*
 * Builds a vertical layout in code: a title, a list and a button. The caller then fills each part.
 * setHistoryTitle sets the heading. setHistoryList turns each MeetingHistory into one text row and
 * reports the tapped position. setClearButton sets the button's text and action. A row tap and the
 * button both close the dialog before calling back.
 */
package com.talnolin.cloundlink.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.MeetingHistory;

import java.util.ArrayList;
import java.util.List;

/** The meetings joined before: a title, one row each (its title and number), and a button that clears them. */
public class MeetingHistoryDialog extends Dialog {

    public interface OnHistoryClick {
        void onClick(int position);
    }

    public interface OnClear {
        void onClear();
    }

    private final TextView titleView;
    private final ListView listView;
    private final Button clearButton;

    public MeetingHistoryDialog(Context context) {
        super(context, R.style.CloudDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        listView = new ListView(context);
        clearButton = new Button(context);
        root.addView(titleView);
        root.addView(listView);
        root.addView(clearButton);
        setContentView(root);
    }

    public void setHistoryTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Each call replaces the adapter and click listener, so only the latest list and callback are
     * used.
     */
    public void setHistoryList(List<MeetingHistory> history, OnHistoryClick onClick) {
        List<String> rows = new ArrayList<>();
        for (MeetingHistory item : history) {
            // Row text is the title, two spaces, then the account number, e.g. "Weekly sync
            // 123456"; a null part prints as "null".
            rows.add(item.getTitle() + "  " + item.getAccountnumber());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // position indexes the history list passed in, since rows were built one per item in
            // that order.
            onClick.onClick(position);
        });
    }

    public void setClearButton(String text, OnClear onClear) {
        clearButton.setText(text);
        clearButton.setOnClickListener(v -> {
            dismiss();
            onClear.onClear();
        });
    }
}

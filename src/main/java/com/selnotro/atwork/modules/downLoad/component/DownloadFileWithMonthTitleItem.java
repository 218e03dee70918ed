/*
 * Builds, in code, a vertical pair of a month label over a MyDownloadFileItemView, and passes the
 * file data and listeners through to that inner row, so callers use this item like a plain file
 * row with a heading.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;

/**
 * The first downloaded file of a month in the list: the month's label above the file's row.
 */
public class DownloadFileWithMonthTitleItem extends LinearLayout {

    private final TextView monthTitleView;
    private final MyDownloadFileItemView fileItemView;

    public DownloadFileWithMonthTitleItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        monthTitleView = new TextView(context);
        // Twelve dp converted to pixels for this screen, for example 36 px at density 3; the label
        // has no bottom padding, so it sits right on the file row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        monthTitleView.setPadding(padding, padding, padding, 0);
        monthTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(monthTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fileItemView = new MyDownloadFileItemView(context);
        addView(fileItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFileData(FileData fileData, String monthTitle) {
        monthTitleView.setText(monthTitle);
        fileItemView.setFileData(fileData);
    }

    /** A tap on the row's expand button reports this file. */
    public void setFileItemListener(FileData fileData) {
        fileItemView.setFileItemListener(fileData);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // A null listener clears the inner row's listener; otherwise the method reference adapts
        // this interface to the listener type the inner row takes.
        fileItemView.setOnItemSelectedListener(null == listener ? null : listener::onItemSelected);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(FileData fileData);
    }
}

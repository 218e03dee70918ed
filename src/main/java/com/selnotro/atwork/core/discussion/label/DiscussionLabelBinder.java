/*
 * Holds one row's label frame, icon and text. show and hide are package-private, so only code in
 * this package, such as DiscussionFeatureBinder, calls them.
 */
package com.selnotro.atwork.core.discussion.label;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The label area of a discussion's row: its frame, its icon and its text. */
public class DiscussionLabelBinder {

    final FrameLayout labelLayout;
    final ImageView labelIcon;
    final TextView labelText;

    public DiscussionLabelBinder(FrameLayout labelLayout, ImageView labelIcon, TextView labelText) {
        this.labelLayout = labelLayout;
        this.labelIcon = labelIcon;
        this.labelText = labelText;
    }

    void show(String text, boolean withIcon, View.OnClickListener onLabelClick) {
        labelLayout.setVisibility(View.VISIBLE);
        labelIcon.setVisibility(withIcon ? View.VISIBLE : View.GONE);
        labelText.setText(text);
        labelLayout.setOnClickListener(onLabelClick);
    }

    void hide() {
        // Only the frame is hidden. The text, icon and click listener keep their values until the
        // next show sets them all again.
        labelLayout.setVisibility(View.GONE);
    }
}

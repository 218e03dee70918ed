/*
 * Unread-count badge. It inflates a layout holding a number, a plus sign and a background, and
 * setNum maps a count to the text, the visibility and the background shape.
 */
package com.velbevan.workplus.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewMessageView extends FrameLayout {


    private TextView unreadNumView;
    private TextView plusView;
    private LinearLayout backgroundView;

    public NewMessageView(Context context) {
        super(context);
        initViews();
    }

    public NewMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_with_plus_text_view, this);
        this.unreadNumView = findViewById(R.id.item_message_item_unread_num);
        this.plusView = findViewById(R.id.item_message_item_plus);
        this.backgroundView = findViewById(R.id.item_message_item_background);
    }

    public void setNum(int num) {
        // A count of zero or less hides the whole badge and leaves the texts and background as
        // they were.
        if (num <= 0) {
            setVisibility(GONE);
        }

        if (num > 0 && num <= 99) {
            this.unreadNumView.setText(num + "");
            this.plusView.setVisibility(GONE);

            setVisibility(VISIBLE);

        }
        // Counts above 99 show "99" with the plus view made visible, so 150 and 1000 look the
        // same.
        if (num > 99) {

            this.unreadNumView.setText("99");
            this.plusView.setVisibility(VISIBLE);

            setVisibility(VISIBLE);

        }
        // Single digits get the oval background and 10 or more get the other shape. Counts of zero
        // or less keep the current background.
        if (num < 10 && num > 0) {
            this.backgroundView.setBackgroundResource(R.drawable.skin_shape_message_num_bg_oval);
        } else if (num >= 10) {
            this.backgroundView.setBackgroundResource(R.drawable.skin_shape_message_num_bg);
        }
    }
}

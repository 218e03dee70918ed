package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;

/** An entry's icon with its unread marker behind it, as the main screen's calendar entry shows it. */
public class UnreadTextBehindIconView extends UnreadImageView {

    public UnreadTextBehindIconView(Context context) {
        super(context);
    }

    public UnreadTextBehindIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

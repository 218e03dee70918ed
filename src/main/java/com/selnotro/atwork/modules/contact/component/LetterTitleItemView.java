/*
 * Shows a single letter heading in a contact list by inflating the letter layout into this
 * LinearLayout. Both constructors inflate at once, so setText and getTitleView work right after
 * construction. Callers can style the text directly through getTitleView.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class LetterTitleItemView extends LinearLayout {
    private TextView titleView;

    public LetterTitleItemView(Context context) {
        super(context);
        initView();
    }

    public LetterTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout here, so findViewById searches
        // inside it.
        View view = inflater.inflate(R.layout.list_item_contact_letter,  this);
        titleView = (TextView) view.findViewById(R.id.tv_letter);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}

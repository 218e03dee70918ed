/*
 * A title bar made of one TextView, inflated into this LinearLayout, with setters for the text,
 * for removing its background, and for adding or removing centering within its parent. Centering
 * works only if the TextView's parent in the layout is a RelativeLayout.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class TitleItemView extends LinearLayout {

    public TextView titleText;

    public TitleItemView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.title_bar_category, this);
        titleText = view.findViewById(R.id.title_bar_category);
    }

    public void centerTitle() {
        // The cast throws a ClassCastException unless the TextView sits directly inside a
        // RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The layout params are set again so the view requests a new layout with the changed rule.
        titleText.setLayoutParams(layoutParams);
    }

    public void uncenterTitle() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // RelativeLayout.LayoutParams.removeRule exists only from API 17.
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(layoutParams);
    }

    public void clearBackground() {
        // Removes the background drawable entirely instead of making it transparent.
        titleText.setBackground(null);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public TitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}

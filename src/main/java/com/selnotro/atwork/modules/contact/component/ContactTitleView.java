/*
 * Builds a section header by inflating a title layout into this LinearLayout and then showing or
 * hiding its text. The constructor that takes a resource id sets the title right after inflation.
 * The XML constructor leaves the text as the layout defines it. getLlRoot exposes the inflated
 * root so callers can style it.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class ContactTitleView extends LinearLayout {

    private TextView titleView;

    private LinearLayout llRoot;

    /**
     * setTitle must run after initView because it writes to titleView, which is only found during
     * inflation.
     */
    public ContactTitleView(Context context, int titleRes) {
        super(context);
        initView();
        setTitle(titleRes);
    }

    public ContactTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_contact_title,  this);
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        titleView = (TextView) view.findViewById(R.id.contact_title);
    }

    private void setTitle(int titleRes) {
        // Passing -1 clears the text and sets the view to GONE, so no empty header takes space.
        // Any other value is resolved as a string resource.
        if(-1 == titleRes) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(getResources().getString(titleRes));
            titleView.setVisibility(VISIBLE);
        }
    }

    public LinearLayout getLlRoot() {
        return llRoot;
    }
}

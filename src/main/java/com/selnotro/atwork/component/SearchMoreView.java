/*
 * A RelativeLayout that inflates a single-text layout into itself and exposes its TextView as
 * titleText. Both constructors run initView, so setTitle can be called right after construction.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class SearchMoreView extends RelativeLayout {

    public TextView titleText;

    public SearchMoreView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this as the root, the layout is attached to this view, and the returned view is
        // this same layout.
        View view = inflater.inflate(R.layout.item_more_text, this);
        titleText = view.findViewById(R.id.search_more_text);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public SearchMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}

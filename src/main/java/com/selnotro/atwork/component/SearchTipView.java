/*
 * A RelativeLayout that inflates a tip text layout into itself and exposes its TextView as
 * titleText. Both constructors run initView before setTitle can be used.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

public class SearchTipView extends RelativeLayout {

    public TextView titleText;

    public SearchTipView(Context context) {
        super(context);
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_tilp_text, this);
        // The TextView is looked up by the id search_more_text inside this layout, so that layout
        // must declare that id, or titleText stays null.
        titleText = view.findViewById(R.id.search_more_text);
    }

    public void setTitle(String title){
        titleText.setText(title);
    }

    public SearchTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}

/*
 * Builds one date row for search results from an inflated layout that holds a date text view and a
 * separator line. Callers set the text, its skin-aware color and its background, and can hide the
 * line.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.oct.R;

public class SearchResultDateItemView extends LinearLayout {

    private TextView dateTextView;
    private View lineView;


    /**
     * Both constructors call initViews, so the text view and line exist whether the view is
     * created in code or from XML.
     */
    public SearchResultDateItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_search_result_date, this);
        dateTextView = (TextView) view.findViewById(R.id.tv_date);
        lineView = view.findViewById(R.id.view_line);
    }

    /**
     * GONE takes the line out of the layout, so the row gets shorter instead of leaving a blank
     * gap.
     */
    public void hideLine() {
        lineView.setVisibility(View.GONE);
    }

    public SearchResultDateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextView getTvTitle() {
        return dateTextView;
    }

    /**
     * colorId is a color resource id, not a color value. It is resolved through SkinResources so
     * the text follows the current skin.
     */
    public void setTextColor(int colorId) {
        dateTextView.setTextColor(SkinResources.getColor(getContext(), colorId));
    }

    public void setTitle(String text) {
        dateTextView.setText(text);
    }


    /**
     * resId is a drawable or color resource and is applied to the date text only, not to the whole
     * row.
     */
    public void setTvBackground(int resId) {
        dateTextView.setBackgroundResource(resId);
    }
}

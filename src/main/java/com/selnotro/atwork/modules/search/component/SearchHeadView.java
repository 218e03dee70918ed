package com.selnotro.atwork.modules.search.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.oct.R;

/** A search box: the text field and a clear button (shown by the screens while there is text) that empties it. */
public class SearchHeadView extends LinearLayout {

    private EditText editTextSearch;
    private ImageView imageViewClearSearch;

    public SearchHeadView(Context context) {
        super(context);
        initView();
    }

    public SearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** Builds the box once; calling it again does nothing. */
    public void initView() {
        if (null != editTextSearch) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.component_search_head, this);
        editTextSearch = findViewById(R.id.et_search_content);
        imageViewClearSearch = findViewById(R.id.iv_icon_clear);
        imageViewClearSearch.setVisibility(View.GONE);
        imageViewClearSearch.setOnClickListener(v -> editTextSearch.setText(""));
    }

    public void init() {
        initView();
    }

    public void setHint(int resId) {
        editTextSearch.setHint(resId);
    }

    public EditText getEditTextSearch() {
        return editTextSearch;
    }

    public ImageView getImageViewClearSearch() {
        return imageViewClearSearch;
    }
}

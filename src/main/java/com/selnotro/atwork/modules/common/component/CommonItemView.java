/*
 * A settings row built as a vertical LinearLayout that inflates its own layout into itself and
 * keeps references to the icon, name, right-end text, switch and divider. Each setter only changes
 * text, image, visibility or padding on one of those children. The right-end text and the switch
 * are also public fields, so callers may change them directly.
 */
package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * A settings row: an optional icon, the row's name, a text at the right end and a switch, with a
 * divider line under it.
 */
public class CommonItemView extends LinearLayout {

    public final TextView mTvRightest;
    public final WorkplusSwitchCompat switchView;
    private final ImageView iconView;
    private final TextView nameView;
    private final View lineView;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the inflated children are stacked from top to bottom.
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's views to it, which is why the
        // lookups below must come after this call.
        inflate(context, R.layout.component_common_item_view, this);
        iconView = findViewById(R.id.iv_common_icon);
        nameView = findViewById(R.id.tv_common_name);
        mTvRightest = findViewById(R.id.tv_common_rightest);
        switchView = findViewById(R.id.switch_common);
        lineView = findViewById(R.id.v_common_line);
    }

    public void setCommonName(String name) {
        nameView.setText(name);
    }

    public TextView getCommonNameTv() {
        return nameView;
    }

    /**
     * The icon is also made visible here, so setting an image is enough to show it.
     */
    public void setCommonImage(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public WorkplusSwitchCompat getSwitchBtn() {
        return switchView;
    }

    public void showSwitchButton(boolean show) {
        switchView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Same as showSwitchButton.
     */
    public void setSwitchVisible(boolean visible) {
        showSwitchButton(visible);
    }

    /**
     * Same as showSwitchButton.
     */
    public void setSwitchBtnVisible(boolean visible) {
        showSwitchButton(visible);
    }

    /** Insets the row's content by left and right pixels from its edges. */
    public void setWalletItemAreaMargin(int left, int right) {
        // Top and bottom padding are kept; for example, (32, 16) gives 32 px on the left and 16 px
        // on the right.
        setPadding(left, getPaddingTop(), right, getPaddingBottom());
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }
}

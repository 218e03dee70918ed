/*
 * Builds one row of a pop-up list in code: a vertical LinearLayout with a full-width text view
 * above a full-width divider. Both child views are made once in the constructor and kept in final
 * fields. Every public method only forwards to one of them.
 */
package com.velbevan.workplus.ui.component.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.R;

/**
 * One row of a pop-up list: the item's text, centered, with a divider line below it.
 */
public class PopupDialogItemView extends LinearLayout {

    private final TextView contentView;
    private final View dividerView;

    public PopupDialogItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text));
        // The 52dp height is rounded to the nearest pixel: at density 2.625, 136.5 + 0.5 truncates
        // to 137.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * density + 0.5f)));

        dividerView = new View(context);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.skin_surface_background2_normal));
        // The divider is half a dp, truncated but never below 1px: density 1.5 gives 0.75, then 0,
        // then 1, and density 3 gives 1.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
    }

    public void setItemContent(String content) {
        contentView.setText(content);
    }

    public String getItemContent() {
        return contentView.getText().toString();
    }

    /**
     * GONE also removes the divider's space, leaving the row exactly as tall as its text view.
     */
    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * Despite its name, this sets drawables on all four sides from resource ids, where 0 means
     * none on that side.
     */
    public void setDrawableLeft(int left, int top, int right, int bottom) {
        contentView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Same as the overload above, but takes drawables directly, and a null side shows nothing.
     */
    public void setDrawableLeft(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        contentView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}

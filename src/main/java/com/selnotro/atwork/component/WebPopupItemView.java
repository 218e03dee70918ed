/*
 * A list item for web popups: an image next to a title, inflated into this LinearLayout. setItem
 * fills both and rounds the corners of the image through ImageViewUtil. Both constructors run
 * initView before setItem is used.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageViewUtil;

public class WebPopupItemView extends LinearLayout {

    private ImageView avatarView;
    private TextView titleView;

    public WebPopupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebPopupItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the item layout directly to this LinearLayout.
        View parentView = inflater.inflate(R.layout.web_item_image_view, this);

        avatarView = parentView.findViewById(R.id.web_item_avatar);
        titleView = parentView.findViewById(R.id.web_item_title);

    }

    public void setItem(String title, int resID) {
        avatarView.setImageResource(resID);
        titleView.setText(title);
        // The rounding is applied again on every setItem call, after the new image has been set.
        ImageViewUtil.setRoundedOutline(avatarView, 4.0F);
    }
}

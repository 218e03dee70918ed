/*
 * An icon with an unread badge that is in one of three modes: a numeric tip, a plain dot, or
 * nothing. The three public badge methods switch between these modes by setting the visibility of
 * the tip and the dot. Sizes are passed in dp and converted to pixels; on API 21 and above, when
 * the device uses the rounded-icon style, setIconSize also clips the icon to rounded corners.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.NewMessageView;

public class UnreadImageView extends RelativeLayout {

    private ImageView iconView;
    private NewMessageView unreadTip;
    private ImageView unreadDot;
    private RelativeLayout rootLayout;

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout, so the child views can be found
        // from parentView.
        View parentView = inflater.inflate(R.layout.componet_imageview_with_unread_tip, this);
        iconView = parentView.findViewById(R.id.iv_icon);
        unreadTip = parentView.findViewById(R.id.v_unread_tip);
        unreadDot = parentView.findViewById(R.id.iv_unread_dot);
        rootLayout = parentView.findViewById(R.id.rl_root);
    }

    public UnreadImageView(Context context) {
        super(context);
        initView();
    }

    public void hideUnread() {
        unreadTip.setVisibility(View.GONE);
        unreadDot.setVisibility(View.GONE);
    }

    /**
     * The dot takes over from the numeric tip; only one of the two should be visible at a time.
     */
    public void showUnreadDot() {
        unreadTip.setVisibility(View.GONE);
        unreadDot.setVisibility(View.VISIBLE);
    }

    public void setUnreadNum(int num) {
       // The number is given to the tip view, but this method does not change the tip's visibility
       // itself; the dot is hidden.
       unreadTip.setNum(num);
       unreadDot.setVisibility(View.GONE);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setIconSize(int width, int height){
        // LayoutParams here resolves to RelativeLayout.LayoutParams, so the icon's parent must be
        // a RelativeLayout. The width and height arguments are in dp.
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(width);
        layoutParams.height = DensityUtil.dpToPx(height);
        iconView.setLayoutParams(layoutParams);

        // Rounding is set up only in this method, so an icon whose size is never set is not
        // clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtil.isRoundedIconStyle(getContext())) {
            iconView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is computed from the view's current size each time it is
                    // requested, so it follows later size changes, with a fixed 3 dp corner
                    // radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dpToPx(3.0F));
                }
            });

            iconView.setClipToOutline(true);
        }
    }

    public void setRootSize(int width, int height) {
        // The width and height arguments are in dp; the cast requires the root's parent to be a
        // RelativeLayout.
        LayoutParams layoutParams = (LayoutParams)rootLayout.getLayoutParams();
        layoutParams.width = DensityUtil.dpToPx(width);
        layoutParams.height= DensityUtil.dpToPx(height);
        rootLayout.setLayoutParams(layoutParams);
    }

    public UnreadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



}

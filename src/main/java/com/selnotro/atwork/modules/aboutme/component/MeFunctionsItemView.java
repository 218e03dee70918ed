package com.selnotro.atwork.modules.aboutme.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/**
 * A row of the "me" list: the row's icon and title, its notice (a dot, a number or a word) and,
 * for the rows that switch something, a switch with a spinner shown while the switch works.
 */
public class MeFunctionsItemView extends LinearLayout {

    public final WorkplusSwitchCompat switchButton;
    public final ProgressBar progressView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView noticeView;

    public MeFunctionsItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dip2px(52));
        int padding = DensityUtil.dip2px(16);
        setPadding(padding, 0, padding, 0);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DensityUtil.dip2px(24), DensityUtil.dip2px(24)));
        titleView = new TextView(context);
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        noticeView = new TextView(context);
        noticeView.setVisibility(GONE);
        addView(noticeView);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(DensityUtil.dip2px(24), DensityUtil.dip2px(24)));
        switchButton = new WorkplusSwitchCompat(context);
        switchButton.setVisibility(GONE);
        addView(switchButton);
    }

    /** Shows the item; a row the item hides takes no room. */
    public void refresh(ListItem item) {
        titleView.setText(item.getTitle(getContext()));
        if (-1 != item.getIconResId()) {
            iconView.setImageResource(item.getIconResId());
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        setVisibility(item.visible ? VISIBLE : GONE);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void showDot() {
        noticeView.setText("●");
        noticeView.setVisibility(VISIBLE);
    }

    /** A number shows as it is, a dot or an icon as a dot; "nothing" hides the notice. */
    public void showLightNotice(LightNoticeData notice) {
        if (notice.isNum()) {
            noticeView.setText(notice.tip.num);
            noticeView.setVisibility(VISIBLE);
        } else if (notice.isDot() || notice.isIcon()) {
            showDot();
        } else {
            hideNotice();
        }
    }

    public void hideNotice() {
        noticeView.setVisibility(GONE);
    }

    public boolean isNoticeShown() {
        return VISIBLE == noticeView.getVisibility();
    }

    /** With show, the switch shows, or the spinner while loading; else neither does. */
    public void showSwitch(boolean show, boolean loading) {
        switchButton.setVisibility(show && !loading ? VISIBLE : GONE);
        progressView.setVisibility(show && loading ? VISIBLE : GONE);
    }
}

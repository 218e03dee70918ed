package com.selnotro.atwork.modules.bing.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.oct.R;

/**
 * The bing list's sender filter, dropped under the All tab: the bings the user sent (index 0) or
 * received (index 1), the current one marked. A tap closes it and names the row; the dismiss
 * listener hears of every close.
 */
public class SendOrReceiveFilterPopup {

    public interface OnPopupDismissListener {
        void onDismiss();
    }

    public interface PopItemOnClickListener {
        void onPopItemClick(String label, int index);
    }

    private final Activity activity;
    private BingSecondFilter filterMode = BingSecondFilter.ALL;
    private OnPopupDismissListener dismissListener;
    private PopItemOnClickListener itemListener;

    public SendOrReceiveFilterPopup(Activity activity) {
        this.activity = activity;
    }

    public void setFilterMode(BingSecondFilter filterMode) {
        this.filterMode = filterMode;
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPopItemOnClickListener(PopItemOnClickListener listener) {
        this.itemListener = listener;
    }

    public void showAtAnchor(View anchor) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        PopupWindow popup = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] labels = {R.string.from_sending, R.string.from_receiving};
        BingSecondFilter[] filters = {BingSecondFilter.SEND, BingSecondFilter.RECEIVE};
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            int index = i;
            String label = activity.getString(labels[i]);
            TextView row = new TextView(activity);
            row.setText(label);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(SkinResources.getColor(activity, filters[i] == filterMode ? R.color.skin_secondary : R.color.skin_primary_text));
            row.setOnClickListener(v -> {
                popup.dismiss();
                if (null != itemListener) {
                    itemListener.onPopItemClick(label, index);
                }
            });
            content.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(SkinResources.getColor(activity, R.color.white)));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (null != dismissListener) {
                dismissListener.onDismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }
}

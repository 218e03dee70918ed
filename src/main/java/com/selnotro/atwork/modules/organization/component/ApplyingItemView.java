/*
 * A plain vertical row built in code from three text views, which refreshView fills from one
 * ApplyingItem.
 */
package com.selnotro.atwork.modules.organization.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.manager.model.ApplyingItem;

/** One row of the applying list: the organization, its latest notice, and how many are unread. */
public class ApplyingItemView extends LinearLayout {

    private final TextView nameView;

    private final TextView contentView;

    private final TextView unreadView;

    public ApplyingItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels, e.g. 24 at a density of 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        contentView = new TextView(context);
        unreadView = new TextView(context);
        addView(nameView);
        addView(contentView);
        addView(unreadView);
    }

    public void refreshView(ApplyingItem item) {
        nameView.setText(item.orgName);
        // TextUtils.isEmpty covers both null and "", so a row with no notice text shows the
        // applicant's name.
        contentView.setText(TextUtils.isEmpty(item.content) ? item.applicantName : item.content);
        // A null id list counts as none. With zero unread the count view is hidden; with three ids
        // it reads "3".
        int unread = item.unreadMsgIds == null ? 0 : item.unreadMsgIds.size();
        unreadView.setText(unread > 0 ? String.valueOf(unread) : "");
        unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
    }
}

/*
 * Builds one profile row in code: a horizontal row with the field's name taking the spare width
 * and the value at its end, above a hairline divider. setMyAccountItemInfo keeps the schema item
 * and fills both texts, picking the user's value by the item's property name. The getters hand
 * back that item and the value view itself, and setDividerVisible hides the line, for example
 * under a last row.
 */
package com.selnotro.atwork.modules.aboutme.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.domain.UserSchemaSettingItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;

/**
 * A row of the user's own profile: the field's name and the user's value of it, with a divider
 * under it. The gender shows as its localized word, the birthday (ms) as a date.
 */
public class MyAccountUserInfoItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView valueView;
    private final View dividerView;
    private UserSchemaSettingItem item;

    public MyAccountUserInfoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(DensityUtil.dip2px(52));
        int padding = DensityUtil.dip2px(16);
        row.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        // A width of 0 with weight 1 lets the name take all the room the value leaves, which
        // pushes the value to the right edge.
        row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        row.addView(valueView);
        addView(row);
        dividerView = new View(context);
        dividerView.setBackgroundColor(0xffe5e5e5);
        // The divider is 1 pixel high, not 1 dip, so it stays a hairline on every screen density.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setMyAccountItemInfo(User user, UserSchemaSettingItem item) {
        this.item = item;
        nameView.setText(item.getAlias());
        valueView.setText(valueOf(user, item.getProperty()));
    }

    private String valueOf(User user, String property) {
        // Property names match case-sensitively. Any property outside these five shows an empty
        // value.
        switch (property) {
            case "name":
                return user.name;
            case "phone":
                return user.phone;
            case "email":
                return user.email;
            case "gender":
                // Gender compares ignoring case, so "MALE" also shows the male word. Any other
                // value, null included, shows an empty string.
                if ("male".equalsIgnoreCase(user.gender)) {
                    return getContext().getString(R.string.male);
                }
                return "female".equalsIgnoreCase(user.gender) ? getContext().getString(R.string.female) : "";
            case "birthday":
                // A null or empty birthday shows nothing and is never parsed. Otherwise the text
                // must be a whole number of milliseconds, or Long.parseLong throws
                // NumberFormatException.
                return TextUtils.isEmpty(user.birthday) ? "" : DateTimeUtil.getTimeString(Long.parseLong(user.birthday), "yyyy-MM-dd");
            default:
                return "";
        }
    }

    public UserSchemaSettingItem getUserSchemaSettingItem() {
        return item;
    }

    /**
     * Returns the live TextView, so a caller can change the shown value after setMyAccountItemInfo
     * without rebuilding the row.
     */
    public TextView getMyAccountValue() {
        return valueView;
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}

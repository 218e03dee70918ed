package com.selnotro.atwork.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.myaccount.ui.ChangeAvatarDialog;

/** A page of the user's own profile: what one organization knows of the user as its employee. */
public class MyAccountEmployeePagerView extends LinearLayout {

    public MyAccountEmployeePagerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dip2px(16);
        setPadding(padding, padding, padding, padding);
    }

    /** Shows the employee's name, title, mobile and mail; a field the organization leaves empty is left out. */
    public void bindData(User user, Employee employee, ChangeAvatarDialog.AvatarHost host) {
        removeAllViews();
        for (String value : new String[]{employee.name, employee.title, employee.mobile, employee.email}) {
            if (!TextUtils.isEmpty(value)) {
                TextView textView = new TextView(getContext());
                textView.setText(value);
                addView(textView);
            }
        }
    }
}

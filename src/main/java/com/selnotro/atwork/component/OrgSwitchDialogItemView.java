package com.selnotro.atwork.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

/**
 * One organization row of OrgSwitchDialogFragment: its name, a mark for whether it is the current
 * one, and a line under it that the last row leaves out.
 */
public class OrgSwitchDialogItemView extends LinearLayout {

    private final TextView nameView;
    private final ImageView selectView;
    private final View lineView;

    public OrgSwitchDialogItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_org_switch_dialog, this);
        nameView = findViewById(R.id.org_switch_item_name);
        selectView = findViewById(R.id.org_switch_item_select);
        lineView = findViewById(R.id.org_switch_item_line);
    }

    public void setOrgName(String name) {
        nameView.setText(name);
    }

    public void setSelectImg(int resId) {
        selectView.setImageResource(resId);
    }

    public void setSelectVisible(int visibility) {
        selectView.setVisibility(visibility);
    }

    public void markAsLastItem() {
        lineView.setVisibility(GONE);
    }
}

/*
 * Backs a ListView with discussions, drawing each one with a DiscussionListItemView that takes
 * this adapter's select mode and single-select flag.
 */
package com.selnotro.atwork.modules.discussion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.discussion.component.DiscussionListItemView;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

public class DiscussionSelectAdapter extends ArrayAdapter<Discussion> {

    private Context context;
    private UserSelectActivity.SelectMode selectMode;
    private boolean singleSelect;

    public DiscussionSelectAdapter(Context context) {
        // A resource id of 0 is passed because getView builds its own rows and never inflates a
        // layout from that id.
        super(context, 0);
        this.context = context;
    }

    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        this.selectMode = selectMode;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Discussion discussion = getItem(position);
        // A recycled row keeps its earlier state, so mode and flag are reapplied before
        // refreshView; if no select mode was ever set, the row shows the arrow instead of the
        // select icon.
        if (null == convertView) {
            convertView = new DiscussionListItemView(context);
        }
        ((DiscussionListItemView) convertView).setSelectMode(selectMode);
        ((DiscussionListItemView) convertView).setSingleSelect(singleSelect);
        ((DiscussionListItemView) convertView).refreshView(discussion);

        return convertView;
    }


}

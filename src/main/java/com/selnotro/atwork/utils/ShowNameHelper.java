package com.selnotro.atwork.utils;

import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.w6s.AppContextHolder;

import java.util.Collections;
import java.util.List;

/**
 * Shows a contact's name in the builder's view, in its format (e.g. "%s sent a bing"): at once when
 * the contact is held here, else once it is found. The view is tagged with the user id, so a view
 * rebound to another contact meanwhile is left alone.
 */
public class ShowNameHelper {

    public static void setShowName(MessageBuilder builder) {
        TextView view = builder.getTextView();
        String userId = builder.getUserId();
        if (null == view) {
            return;
        }
        view.setTag(userId);
        if (null == userId) {
            view.setText(builder.buildText(""));
            return;
        }
        List<ShowListItem> held = ShowNameResolver.getShowListItems(builder.getOrgCode(), Collections.singletonList(userId));
        if (!held.isEmpty()) {
            view.setText(builder.buildText(held.get(0).getTitle()));
            return;
        }
        // until it is found, the id stands for the name
        view.setText(builder.buildText(userId));
        ShowNameResolver.queryShowListItem(AppContextHolder.getAppContext(), builder.getOrgCode(), builder.getDomainId(), userId, item -> {
            if (null != item && userId.equals(view.getTag())) {
                view.setText(builder.buildText(item.getTitle()));
            }
        });
    }
}

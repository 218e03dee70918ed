package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.manager.model.MessageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * A contact's name read at once from what this device holds (cache, then database), for callers that
 * can't wait for the server, such as a pin's source name.
 */
public class ContactShowNameHelper {

    /** The builder's user's name, or the user id itself when no such user is held here. */
    public static String getReadableNameSync(MessageBuilder builder) {
        String userId = builder.getUserId();
        if (null == userId) {
            return "";
        }
        List<ShowListItem> held = ShowNameResolver.getShowListItems(builder.getOrgCode(), Collections.singletonList(userId));
        if (!held.isEmpty() && null != held.get(0).getTitle()) {
            return held.get(0).getTitle();
        }
        return userId;
    }
}

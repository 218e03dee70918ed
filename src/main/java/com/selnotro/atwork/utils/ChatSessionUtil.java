package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.manager.model.MessageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * Shows a contact's name (as the builder asks: whose, in which view, in which text) for the chat
 * and wallet screens, which call it under several names; each hands on to ShowNameHelper.
 */
public class ChatSessionUtil {

    public static void showName(MessageBuilder builder) {
        ShowNameHelper.setShowName(builder);
    }

    /** showName: the name of a red envelope's sender, read in its discussion when it has one. */
    public static void updateSession(MessageBuilder builder) {
        showName(builder);
    }

    public static void displayUserName(MessageBuilder builder) {
        showName(builder);
    }

    public static void setUserName(MessageBuilder builder) {
        showName(builder);
    }

    public static void showUserName(MessageBuilder builder) {
        showName(builder);
    }

    /** showName for the sender of a referenced message. */
    public static void openReference(MessageBuilder builder) {
        showName(builder);
    }

    /** showName into a search result's text. */
    public static void sendMessage(MessageBuilder builder) {
        showName(builder);
    }

    /** showName into a search result's text. */
    public static void sendPostMessage(MessageBuilder builder) {
        showName(builder);
    }

    /** showName with suffix (e.g. a date) after the builder's text. */
    public static void sendPostMessageWithTemplate(MessageBuilder builder, String suffix) {
        String format = null == builder.getFormat() ? "%s" : builder.getFormat();
        showName(builder.setFormat(format + (null == suffix ? "" : suffix)));
    }

    /** The name as held here now (the user id when it is not held), for text built at once. */
    public static String getShowName(MessageBuilder builder) {
        String userId = builder.getUserId();
        if (null == userId) {
            return "";
        }
        List<ShowListItem> held = ShowNameResolver.getShowListItems(builder.getOrgCode(), Collections.singletonList(userId));
        return held.isEmpty() ? userId : held.get(0).getTitle();
    }
}

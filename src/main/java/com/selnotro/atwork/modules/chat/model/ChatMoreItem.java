package com.selnotro.atwork.modules.chat.model;

/**
 * One action of the chat's "more" panel: what a tap does, its icon (a drawable or an icon font,
 * -1 where unset) and its label.
 */
public class ChatMoreItem {

    public ChatMoreAction action;

    public int iconRes = -1;

    public int iconfontRes = -1;

    public String title;

    public ChatMoreItem(ChatMoreAction action, int iconRes, String title) {
        this.action = action;
        this.iconRes = iconRes;
        this.title = title;
    }

    /** The actions ChatMoreGridAdapter hands to ChatMoreView.ChatMoreActionListener. */
    public enum ChatMoreAction {
        PHOTO, CAMERA, LOCATION, FILE, MICRO_VIDEO, CARD, VOIP, DROPBOX, DOC_CENTER, BING,
        Zoom_Meeting_Immediately, Zoom_Meeting_Reservation, RED_ENVELOPE, VOTE, FAVORITE
    }
}

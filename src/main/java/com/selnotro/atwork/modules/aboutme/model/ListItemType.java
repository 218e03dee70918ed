package com.selnotro.atwork.modules.aboutme.model;

/** The kinds of row of the "me" list. */
public enum ListItemType {
    CIRCLE,
    FAVORITE,
    POINT_NUM_STORE,
    WALLET,
    DOWNLOAD,
    INTEGRAL,
    DROPBOX,
    DOCS_CENTER,
    MAIL,
    MAIL_SETTING,
    CALENDAR,
    DARK,
    CONTACT,
    VOTE,
    SHORTCUT,
    VPN_OPEN,
    VPN_SETTING,
    FEEDBACK,
    SETTING,
    ABOUT
}

/*
 * Holds one entry's action, title and icons, filled by chaining. Every setter stores its value and
 * returns the same item. Each short-named method (action, titleRes, iconRes, iconfontRes) and
 * newInstance only call their counterparts.
 */
package com.selnotro.atwork.modules.main.model;

import androidx.annotation.StringRes;

import com.w6s.AppContextHolder;

/**
 * One main-screen entry: its action, title, icon and icon-font name.
 */
public class MainFlowEntryItem {

    public MainFlowEntryAction action;
    public String title;
    public int iconRes;
    public int iconfontRes;

    public static MainFlowEntryItem create() {
        return new MainFlowEntryItem();
    }

    public static MainFlowEntryItem newInstance() {
        return new MainFlowEntryItem();
    }

    public MainFlowEntryItem setAction(MainFlowEntryAction action) {
        this.action = action;
        return this;
    }

    public MainFlowEntryItem action(MainFlowEntryAction action) {
        return setAction(action);
    }

    /**
     * The string id is resolved to text here, once, so the field keeps the text and not the id.
     */
    public MainFlowEntryItem setTitle(@StringRes int titleRes) {
        this.title = AppContextHolder.getString(titleRes);
        return this;
    }

    public MainFlowEntryItem titleRes(@StringRes int titleRes) {
        return setTitle(titleRes);
    }

    public MainFlowEntryItem setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Writes the same iconRes field as setIcon and iconRes, so whichever of them is called last
     * wins.
     */
    public MainFlowEntryItem setPopupIcon(int iconRes) {
        return setIcon(iconRes);
    }

    public MainFlowEntryItem iconRes(int iconRes) {
        return setIcon(iconRes);
    }

    /**
     * Unlike the title, the icon-font id is stored unresolved.
     */
    public MainFlowEntryItem setIconFont(@StringRes int iconfontRes) {
        this.iconfontRes = iconfontRes;
        return this;
    }

    public MainFlowEntryItem iconfontRes(@StringRes int iconfontRes) {
        return setIconFont(iconfontRes);
    }
}

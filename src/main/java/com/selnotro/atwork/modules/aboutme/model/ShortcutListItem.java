/*
 * A list row backed by a Shortcut: the title comes from its localized title, the subtitle is its
 * icon string, and no description, icon or badge resource is given.
 */
package com.selnotro.atwork.modules.aboutme.model;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.app.Shortcut;

public class ShortcutListItem extends ListItem{

    public Shortcut shortcut;

    public ShortcutListItem() {
        type = ListItemType.SHORTCUT;
    }

    @Override
    public String getTitle(Context context) {
        // shortcut must be assigned before the title or subtitle is read.
        return shortcut.getTitleI18n(context);
    }

    @Override
    public String getSubtitle() {
        return shortcut.icon;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getIconResId() {
        return -1;
    }

    @Override
    public int getBadgeResId() {
        return -1;
    }

}

/*
 * A plain list row whose title and summary are stored text, built by chaining setters from
 * create() or newItem(); each setter returns the same item, and icon and badge resources default
 * to -1.
 */
package com.selnotro.atwork.modules.aboutme.model;

import android.content.Context;

public class TextListItem extends ListItem{

    public String title;
    public String summary;

    /**
     * -1 reaches createInfo as the icon or badge argument when no setter replaced it.
     */
    public int iconResId = -1;
    public int badgeResId = -1;

    /** The icon font's name (a string resource); -1 when the row has none. */
    public int iconFontResId = -1;

    /** What the row's screen needs, such as the VPN it names. */
    public Object extra;

    public static TextListItem create() {
        return new TextListItem();
    }

    public static TextListItem newItem() {
        return create();
    }

    /**
     * Same as setIconResId; both write iconResId.
     */
    public TextListItem setIcon(int iconResId) {
        return setIconResId(iconResId);
    }

    public TextListItem setIconFont(int iconFontResId) {
        this.iconFontResId = iconFontResId;
        return this;
    }

    public TextListItem setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public String getSubtitle() {
        // Always null, so createInfo builds its image text from the two resource ids alone.
        return null;
    }

    @Override
    public String getDescription() {
        return summary;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public int getBadgeResId() {
        return badgeResId;
    }


    public TextListItem setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public TextListItem setBadgeResId(int badgeResId) {
        this.badgeResId = badgeResId;
        return this;
    }

    /**
     * type is inherited from ListItem and stays null unless it is set here.
     */
    public TextListItem setType(ListItemType type) {
        this.type = type;
        return this;
    }

    public TextListItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public TextListItem setTitle(String title) {
        this.title = title;
        return this;
    }
}

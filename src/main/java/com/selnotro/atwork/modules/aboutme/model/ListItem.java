/*
 * Models one row of a list, with subclasses supplying its title, subtitle, description, icon and
 * badge resources. createInfo turns the badge, icon and subtitle into the row's image text through
 * buildImageUriShort, then pairs it with the default loader options built around a loading
 * placeholder mipmap.
 */
package com.selnotro.atwork.modules.aboutme.model;

import android.content.Context;

import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.selnotro.atwork.utils.ImageLoader;

public abstract class ListItem {

    public ListItemType type;

    public boolean visible = true;

    public abstract String getTitle(Context context);
    public abstract String getSubtitle();

    public abstract String getDescription();

    public abstract int getIconResId();
    public abstract int getBadgeResId();

    private String buildText() {
        return ImageDisplayKt.buildImageUriShort(getBadgeResId(), null, getIconResId(), getSubtitle());
    }

    public DisplayInfo createInfo() {
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setText(buildText());

        displayInfo.setImageLoaderOptions(ImageLoader.getDefaultOptions(R.mipmap.loading_icon_size));

        return displayInfo;
    }
}

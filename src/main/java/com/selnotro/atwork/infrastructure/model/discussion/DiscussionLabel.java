package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;

/**
 * A discussion's identity label as its template holds it: a text label is "text:color" (the color
 * as 6 or 8 hex digits, without '#', e.g. "Team:1C7AFF"); anything else is an image's url.
 */
public class DiscussionLabel {

    public final boolean isColor;

    /** The text of a text label; empty for an image. */
    public final String text;

    /** The color of a text label, with '#'. */
    public final String colorValue;

    private final String value;

    public DiscussionLabel(String value) {
        this.value = null == value ? "" : value;
        int split = this.value.lastIndexOf(':');
        String color = split < 0 ? "" : this.value.substring(split + 1);
        isColor = (6 == color.length() || 8 == color.length()) && color.matches("[0-9a-fA-F]+");
        text = isColor ? this.value.substring(0, split) : "";
        colorValue = isColor ? "#" + color : "";
    }

    /** The label as shown: an image label's url, or the whole text label. */
    public String getLabelI18n(Context context) {
        return value;
    }
}

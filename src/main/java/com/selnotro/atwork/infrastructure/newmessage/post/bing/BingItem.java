package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.model.calendar.CalendarItem;

/** One entry of a bing's content list: a hyperlink or an attachment, each with a title line and a content line. */
public abstract class BingItem implements CalendarItem {

    public abstract String getTitle();

    public abstract String getContent();
}

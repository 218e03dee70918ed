package com.selnotro.atwork.infrastructure.model.calendar;

/** One entry of a schedule's attachment list: a file or a link, each with a title line and a content line. */
public interface CalendarItem {
    String getTitle();

    String getContent();
}

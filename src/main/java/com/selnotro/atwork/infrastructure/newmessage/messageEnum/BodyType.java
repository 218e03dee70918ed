package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/** What a chat message's body holds. */
public enum BodyType {
    Text,
    Image,
    Voice,
    Video,
    File,
    Sticker,
    Share,
    HTML,
    Event,
    CalendarText,
    ScheduleInvite,
    ScheduleText,
    TemplateMeeting
}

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
    TemplateMeeting,
    Quoted,
    Multipart,
    AnnoImage,
    AnnoFile,
    Article,
    Doc,
    Voip,
    RedEnvelope;

    /** The name the server uses (upper case), which ChatMessageParser reads back. */
    public String stringValue() {
        return name().toUpperCase(java.util.Locale.ROOT);
    }

    /** The body type of a server name, ignoring case; null when none fits. */
    public static BodyType toBodyType(String name) {
        for (BodyType each : values()) {
            if (each.name().equalsIgnoreCase(name)) {
                return each;
            }
        }
        return null;
    }
}

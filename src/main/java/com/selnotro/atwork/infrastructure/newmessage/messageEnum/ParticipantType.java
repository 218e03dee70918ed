package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/** Who a message is from or to: a user, a discussion, an app or a bing. */
public enum ParticipantType {
    User,
    Discussion,
    App,
    Bing;

    /** The type of that name, ignoring case; a user when the name is none of them. */
    public static ParticipantType toParticipantType(String name) {
        for (ParticipantType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return User;
    }

    /** The name the server uses: USER, DISCUSSION, APP, BING. */
    public String stringValue() {
        return name().toUpperCase(java.util.Locale.ROOT);
    }
}

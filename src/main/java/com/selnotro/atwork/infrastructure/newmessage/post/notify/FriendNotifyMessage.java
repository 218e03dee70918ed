package com.selnotro.atwork.infrastructure.newmessage.post.notify;

/**
 * A notice about a friend request.
 */
public class FriendNotifyMessage {

    /** The notice source, and the id of the session friend notices arrive in. */
    public static final String FROM = "friend_notice";
}

package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * A notice about a friend request: what happened (operation), who asked (addresser) and who acted
 * on it (operator).
 */
public class FriendNotifyMessage extends NotifyPostMessage {

    /** The notice source, and the id of the session friend notices arrive in. */
    public static final String FROM = "friend_notice";

    /** What a friend notice tells of. */
    public enum Operation {
        APPLYING, APPROVED, REMOVED
    }

    /** A user named in a notice, with the name to show. */
    public static class Operator extends UserIdentity {
        public String name = "";
    }

    public Operation operation;

    public Operator addresser = new Operator();

    public Operator operator;
}

package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * A notice the server posts (a schedule change, a friend request), handled by the app rather
 * than shown as a chat message.
 */
public class NotifyPostMessage extends PostTypeMessage {
}

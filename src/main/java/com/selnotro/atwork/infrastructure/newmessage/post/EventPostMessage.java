package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

/**
 * A message that reports an event on other messages (such as taking them back) rather than
 * showing content in a chat.
 */
public class EventPostMessage extends PostTypeMessage {
}

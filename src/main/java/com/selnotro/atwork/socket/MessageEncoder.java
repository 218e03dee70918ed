package com.selnotro.atwork.socket;

import com.selnotro.atwork.infrastructure.newmessage.Message;

/** Writes a message's digest as the frame carries it. */
public interface MessageEncoder {

    byte[] encode(Message message);
}

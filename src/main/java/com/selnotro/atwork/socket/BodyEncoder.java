package com.selnotro.atwork.socket;

import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;

/** Writes a message's body as the frame carries it. */
public interface BodyEncoder {

    byte[] encode(HasBodyMessage message);
}

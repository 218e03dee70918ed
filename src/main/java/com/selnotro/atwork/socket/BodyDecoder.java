package com.selnotro.atwork.socket;

import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;

/** Reads the message a frame's body holds; null when the type carries none it reads. */
public interface BodyDecoder {

    HasBodyMessage decode(int type, byte[] body);
}

package com.selnotro.atwork.im.sdk.socket;

import com.selnotro.atwork.im.sdk.protocol.Protocol;

/** One step of writing a message into a frame. */
public interface ProtocolEncoder {

    Protocol encode(Protocol protocol);
}

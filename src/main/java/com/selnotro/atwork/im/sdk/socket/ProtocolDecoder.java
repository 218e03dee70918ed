package com.selnotro.atwork.im.sdk.socket;

import com.selnotro.atwork.im.sdk.protocol.Protocol;

/** One step of reading a frame's content back into its message; false stops the reading. */
public interface ProtocolDecoder {

    boolean decode(Protocol protocol) throws Exception;
}
